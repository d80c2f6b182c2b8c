/*
 * Builds an HTML table of the service providers held by the ServiceManagerBean and exposes it as a
 * JBoss management service. Each call looks up the local bean by name, fetches its current
 * provider list and renders one header row, then one row per provider in list order.
 */
package com.ixviria.mpee.jmx;

import com.ixviria.mpee.business.ServiceManagerBean;
import com.ixviria.mpee.vo.ServiceProviderDetailsVO;
import com.ixviria.util.EJBUtil;

import java.util.List;

import org.jboss.ejb3.annotation.Service;

@Service(objectName = "mpee:service=ServiceProviderMBean")
public class ServiceProviderMBeanImpl implements ServiceProviderMBean {


	@Override
	public String viewServiceProviders() {
		
		// The bean is looked up on every call rather than cached, so each view shows whatever the
		// bean holds at that moment.
		ServiceManagerBean.ILocal serviceManagerBean = (ServiceManagerBean.ILocal)EJBUtil.lookupLocal("ejb/mpee/local/ServiceManagerBean/local");
		
		List<ServiceProviderDetailsVO> serviceProviders = serviceManagerBean.getServiceProviders();
		
		StringBuilder sb = new StringBuilder();
		
		// An empty provider list still yields a table holding just the header row.
		sb.append("<table>");
		sb.append("<tr>");
		sb.append("<th>").append("<span style=\"width:60px; display: block\">").append("Priority").append("</span>").append("</th>");
		sb.append("<th>").append("<span style=\"width:100px; display: block\">").append("ID").append("</span>").append("</th>");
		sb.append("<th>").append("<span style=\"width:100px; display: block\">").append("Name").append("</span>").append("</th>");
		sb.append("<th>").append("<span style=\"width:300px; display: block\">").append("Queue To Send Messages To").append("</span>").append("</th>");
		sb.append("<th>").append("<span style=\"width:200px; display: block\">").append("Messages Sent Via Provider").append("</span>").append("</th>");
		sb.append("<tr>");

		for (ServiceProviderDetailsVO serviceProviderDetailsVO : serviceProviders) {
			sb.append("<tr>");
			// Cells follow the same column order as the header cells, and any null value is
			// appended as the text "null".
			sb.append("<td>").append(serviceProviderDetailsVO.getPriority()).append("</td>");
			sb.append("<td>").append(serviceProviderDetailsVO.getId()).append("</td>");
			sb.append("<td>").append(serviceProviderDetailsVO.getName()).append("</td>");
			sb.append("<td>").append(serviceProviderDetailsVO.getQueueToSendMessagesTo()).append("</td>");
			sb.append("<td>").append(serviceProviderDetailsVO.getNoOfMessagesSentThroughThisProvider()).append("</td>");
			sb.append("<tr>");
		}
		
		sb.append("</table>");
		
		return sb.toString();
	}

}
