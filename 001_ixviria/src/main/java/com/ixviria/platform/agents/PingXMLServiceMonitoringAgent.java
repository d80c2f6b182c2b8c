package com.ixviria.platform.agents;

import com.ixviria.Log;
import com.ixviria.platform.business.MonitoringService;
import com.ixviria.platform.dao.hibernate.PingResultDAO;
import com.ixviria.platform.vo.PingResultVO;

import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

public class PingXMLServiceMonitoringAgent extends BaseAgent
{
	private static final Logger log = Log.getLogger(PingXMLServiceMonitoringAgent.class);
    private static List list = new ArrayList();

    public PingXMLServiceMonitoringAgent(String[] args)
    {
    }

    public static void main(String[] args)
    {
        // Test whether we have arguments passed
        if (args.length == 0)
        {
            throw new IllegalArgumentException("A list of urls must be passed as arguments");
        }

        // Build our list of test URLs
        int x=0;
        while (x < args.length)
        {
            try
            {
                URL url = new URL(args[x]);
                list.add(url);
            }
            catch (Exception ex)
            {
                throw new IllegalStateException("The pass url cannot be parsed into a url: " + args[x] + " - " + ex.getMessage());
            }

            x++;
        }

        // Build the agent
        PingXMLServiceMonitoringAgent agent = new PingXMLServiceMonitoringAgent(args);
            
        // Run it
        agent.start();
    }

    /** {@inheritDoc} */
    @Override
    protected void runAgent()
    {
        try
        {
            // Instantiate our Monitoring Service
            MonitoringService monitoringService = new MonitoringService();

            // Instantiate our PingResultDAO
            PingResultDAO pingResultDAO = new PingResultDAO();

            // Loop through our configured arguments that were passed to the agent
            Iterator iter = list.iterator();
            while(iter.hasNext())
            {
                URL url = (URL)iter.next();

                // Get the results of pinging the url
                PingResultVO pingResultVO = monitoringService.pingUrlExpectXMLResponse(url);

                // Now add a new row in the database for this result
                pingResultDAO.create(pingResultVO);
            }
        }
        catch (Exception ex)
        {
            log.error("Failed to run the XML ping service agent: " + ex.getMessage(), ex);
        }
    }
}
