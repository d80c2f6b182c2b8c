package com.ixviria.platform.dynabean;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;

import org.apache.commons.beanutils.DynaBean;
import org.apache.commons.beanutils.DynaProperty;
import org.apache.commons.beanutils.RowSetDynaClass;

/**
 * A RowSetDynaClass whose properties are named by the column labels of the query, i.e. its aliases
 * ("select count(*) total ..." gives a property "total"), where RowSetDynaClass takes the names of the
 * underlying table columns. The values are read by column position, so two columns of the same name can't
 * mix up.
 */
public class AliasRowSetDynaClass extends RowSetDynaClass {

	private static final long serialVersionUID = 1L;

	/**
	 * Copies all rows of the result set; the caller still closes it.
	 * 
	 * @param lowerCase whether the property names are the labels in lower case
	 */
	public AliasRowSetDynaClass(ResultSet resultSet, boolean lowerCase) throws SQLException {
		super(resultSet, lowerCase);
	}

	/**
	 * Names the property of column i by the column's label; the type is the one RowSetDynaClass gives it.
	 */
	@Override
	protected DynaProperty createDynaProperty(ResultSetMetaData metadata, int i) throws SQLException {
		DynaProperty property = super.createDynaProperty(metadata, i);
		String label = metadata.getColumnLabel(i);
		if (label == null || label.length() == 0) {
			return property;
		}
		return new DynaProperty(lowerCase ? label.toLowerCase() : label, property.getType());
	}

	/**
	 * Copies the rows, reading the value of the i-th property from the i-th column.
	 */
	@Override
	protected void copy(ResultSet resultSet) throws SQLException {
		int count = 0;
		while (resultSet.next()) {
			if (limit >= 0 && count++ >= limit) {
				break;
			}
			DynaBean bean = createDynaBean();
			for (int i = 0; i < properties.length; i++) {
				bean.set(properties[i].getName(), getColumnValue(resultSet, i + 1, properties[i].getType()));
			}
			rows.add(bean);
		}
	}

	private Object getColumnValue(ResultSet resultSet, int column, Class type) throws SQLException {
		if (java.sql.Date.class.equals(type)) {
			return resultSet.getDate(column);
		}
		if (Timestamp.class.equals(type)) {
			return resultSet.getTimestamp(column);
		}
		if (Time.class.equals(type)) {
			return resultSet.getTime(column);
		}
		return resultSet.getObject(column);
	}
}
