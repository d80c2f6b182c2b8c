package com.ixviria.platform.vo;

import com.ixviria.principaladmin.vo.RoleGroupVO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * @goal Value object for the data of a report page
 * @description Either the rows of a reporting query with its column headers (AbstractReportingDAO; a row is a
 *              List of column values or a map-wrapped DynaBean), or the role groups a principal may assign
 *              with the distinct titles (role types or parent groups) used as table columns (RoleService).
 *              All lists start empty.
 */
public class ReportingVO implements Serializable {

	private static final long serialVersionUID = 1L;
	private List rows = new ArrayList();
	private List headers = new ArrayList();
	private List<RoleGroupVO> list = new ArrayList<RoleGroupVO>();
	private List<String> titles = new ArrayList<String>();

	public List getRows() {
		return rows;
	}

	public void setRows(List rows) {
		this.rows = rows;
	}

	/**
	 * @return the column names of the rows
	 */
	public List getHeaders() {
		return headers;
	}

	public void setHeaders(List headers) {
		this.headers = headers;
	}

	public List<RoleGroupVO> getList() {
		return list;
	}

	public void setList(List<RoleGroupVO> list) {
		this.list = list;
	}

	/**
	 * @return the titles; callers add to this list
	 */
	public List<String> getTitles() {
		return titles;
	}
}
