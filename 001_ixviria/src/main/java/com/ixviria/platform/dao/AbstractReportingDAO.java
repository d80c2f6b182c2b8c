package com.ixviria.platform.dao;

import com.ixviria.Log;
import com.ixviria.platform.db.DbUtil;
import com.ixviria.platform.dynabean.AliasRowSetDynaClass;
import com.ixviria.platform.dynabean.DynaBeanMapWrapper;
import com.ixviria.platform.exception.IntegrationException;
import com.ixviria.platform.vo.ReportingVO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.beanutils.DynaBean;
import org.apache.commons.beanutils.RowSetDynaClass;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Used for generating custom reporting VOs used by the reporting
 * service.  
 * 
 */
public abstract class AbstractReportingDAO {
   /**
    * Sentinel meaning "no instance filter"; when passed, no instance id is appended to the
    * parameters, so the SQL must not have a placeholder for it.
    */
   public final static int ALL_INSTANCES = -1;
   private static final Logger log = Log.getLogger(AbstractReportingDAO.class);
   /**
     * Returns a {@link RowSetDynaClass} holding
     * the data returned.
     * @param parameterList List
     * @param sql String
     * @return RowSetDynaClass
    */
    public RowSetDynaClass getRowSetDynaClass(List parameterList, String sql)throws IntegrationException{
          Connection connection = null;
           try {
            connection = DbUtil.getConnection();
            PreparedStatement statement = connection.prepareStatement(sql);
            if (parameterList != null){
               addParameters(parameterList,statement);
            }
            ResultSet results = statement.executeQuery();
            boolean lowerCase = true;
            return new AliasRowSetDynaClass(results,lowerCase);
        } catch (SQLException ex) {
            // The SQL text is added to the message so the failing query can be identified.
            throw new IntegrationException(ex.getMessage() + " - " + sql, ex);
        } finally {
            DbUtil.close(connection);
        }
          
     }
  
    
    /**
     * Returns a {@link ReportingVO} representing
     * the data returned.
     * @param sql String
     * @param parameterList List
     * @return ReportingVO
     */
    public ReportingVO getReport(String sql, List parameterList)
        throws IntegrationException {
        return getReport(sql, parameterList, ALL_INSTANCES);
    }
    
    /**
     * Returns a {@link ReportingVO} representing
     * the data returned.
     * @param sql String
     * @param parameterList List
     * @param instanceId int
     * @return ReportingVO
     */
    public ReportingVO getReport(String sql, List parameterList, int instanceId)
        throws IntegrationException {

   		if (instanceId != ALL_INSTANCES){
   			if (parameterList == null){
   				parameterList = new ArrayList();
   			}
   			// The instance id is appended after the caller's parameters, so it binds the last "?"
   			// in the SQL. A non-null list passed in gets this extra element.
   			parameterList.add(new Integer(instanceId));
   		}
        Connection connection = null;
        try {
            connection = DbUtil.getConnection();
            PreparedStatement statement = connection.prepareStatement(sql);
            // This only logs warnings and never throws. A mismatch shows up as a SQLException from
            // the driver or as unbound or extra values.
            validateParameters(sql,parameterList);
            if (parameterList != null){
               addParameters(parameterList,statement);
            }
            ResultSet results = statement.executeQuery();
            List list = new ArrayList();
            ReportingVO report = new ReportingVO();
            // Headers are set only when at least one row exists, so an empty result has no headers
            // and an empty row list.
            if(results.next()) {
                    report.setHeaders(getHeaders(results));
                    do{
                        List row = createFromResultSet(results);
                        list.add(row);
                    }while(results.next());
               }
               if (list.size() == 0) {
                  if (log.isDebugEnabled()) {
                     log.debug("The reporting query failed to return any results: " + sql);
                  }
               }
               report.setRows(list);
               return report;
            } catch (SQLException sqle) {
               if (log.isDebugEnabled()) {
                  log.debug(sql);
               }   
               throw new IntegrationException(sqle);
            } finally {
               DbUtil.close(connection);
            }

    }
     
    /**
     * Returns a {@link ReportingVO} representing
     * the data returned.  The rows are wrapped in a Map to 
     * facility the transformation to XML.
     * @param parameterList List
     * @param queryStr String
     * @param instanceId int
     * @return ReportingVO
    */
    protected ReportingVO generateDynaBeanReport(List parameterList, String queryStr,int instanceId) throws IntegrationException {
   		if (instanceId != ALL_INSTANCES){
   			if (parameterList == null){
   				parameterList = new ArrayList();
   			}
   			// The instance id is appended last, the same as in getReport; this path skips
   			// validateParameters.
   			parameterList.add(new Integer(instanceId));
   		}
        RowSetDynaClass rowSetDynaClass = getRowSetDynaClass(parameterList,queryStr);
        ReportingVO reportingVO = new ReportingVO();
        List rows = rowSetDynaClass.getRows();
        List wrappedDynaBeanList = new ArrayList();
        if(log.isDebugEnabled()) {
            log.debug("Found " + rows.size() + " rows of data");
        }
        for (int x = 0; x < rows.size(); x++){
	        DynaBean dynaBean = (DynaBean)rows.get(x);
	        wrappedDynaBeanList.add(new DynaBeanMapWrapper(dynaBean));
        }
        reportingVO.setRows(wrappedDynaBeanList);
        return reportingVO;
    }
    
    protected void validateParameters(String sql,List parameterList){
      // Every "?" is counted, including ones inside string literals. For example, "where a = ? and
      // b = '?'" counts 2 while needing 1 parameter.
      int count =  StringUtils.countMatches(sql,"?");
      // An empty list with a placeholder-free query falls through to the no-op branch.
      if ((parameterList == null || parameterList.size() == 0) && count != 0){
         log.warn("The query(" + sql + ") doesn't have zero parmaters as the list is null or empty");
      }else if (parameterList != null && count != parameterList.size()){
         log.warn("The query (" + sql + ") doesn't have the same number of parmaters (" + count + ") as the list passed. (" + parameterList.size() +")" ) ;
      }else {
         // The query has as many ?'s in the sql statement as are contained 
         // in the parameterList.
         // noop.
      }
    }
    protected void addParameters(List parameterList, PreparedStatement statement)throws SQLException{
      Iterator iter = parameterList.iterator();
      int i = 1; // sql statements start at 1 not 0 (zero);
      while (iter.hasNext()){
         Object obj = iter.next();
         statement.setObject(i,obj);
         i++;
      }
    }      
    
    /**
     * Returns a {@link ReportingVO} representing
     * the data returned.
     * @param sql String
     * @param instanceId int
     * @return ReportingVO
     */
    public ReportingVO getReport(String sql, int instanceId)
        throws IntegrationException {
        
        // With a null list and a real instance id, the list holds only the id, so the SQL needs
        // exactly one "?".
        return getReport(sql,null,instanceId) ;  
    }
    
    protected List getHeaders(ResultSet results) throws SQLException {
        ResultSetMetaData metadata = results.getMetaData();
        ArrayList headers = new ArrayList();
        // Metadata columns are 1-based, hence i + 1.
        for (int i = 0; i < metadata.getColumnCount(); i++) {
            if(log.isDebugEnabled()) {
                log.debug("Found ColumnName of "
                        + metadata.getColumnName(i + 1).toString());
            }
            // The label is used rather than the name, so a column alias becomes the header.
            headers.add(  metadata.getColumnLabel(i + 1));
        }
        return headers;
    }

    private List createFromResultSet(ResultSet results)
        throws SQLException {
        ArrayList row = new ArrayList();
        ResultSetMetaData metadata = results.getMetaData();
        for (int i = 0; i < metadata.getColumnCount(); i++) {
            int columnType = metadata.getColumnType(i + 1);
            // Every column type, BIT included, is read with getString, so a SQL NULL becomes a
            // null entry in the row.
            switch (columnType) {
                case  Types.BIT :
                   //TODO PROVIDE BETTER SUPPORT
                default :
                    //TODO verify if this is appropriate.  We'll get most values
                    //TODO thru this option 
                        row.add(results.getString(i + 1));
                    break;
            }
        }
        return row;
    }
}
