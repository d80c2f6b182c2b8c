package com.ixviria.platform.report;

import com.ixviria.platform.exception.BusinessException;

import java.util.Date;
import java.util.Map;

public abstract class AbstractReportAssembler {

	// subclasses should use this to organize and aggregate the report
	protected ReportAssemblerUtil reportAssemblerUtil = new ReportAssemblerUtil();

	protected Date from;
	protected Date to;

	/**
	 * Use this method to get your report data.
	 * 
	 * @param from
	 *            - Date
	 * @param to
	 *            - Date
	 * @throws BusinessException
	 */
	public abstract Report getReport(Date from, Date to) throws BusinessException;

	/**
	 * Put from/to dates into report data (i.e., vo)
	 * 
	 * @param vo
	 */
	protected void addFromTo(AbstractReportDataCollector vo) {
		Map<Enum, Object> params = vo.getParams();
		params.put(AbstractReportDataCollector.PARAMS.DATE_FROM, from);
		params.put(AbstractReportDataCollector.PARAMS.DATE_TO, to);
	}
}
