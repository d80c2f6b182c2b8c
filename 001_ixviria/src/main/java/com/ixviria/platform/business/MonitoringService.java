package com.ixviria.platform.business;

import com.ixviria.platform.vo.PingResultVO;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;

import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.methods.PostMethod;

public class MonitoringService {
    
    /***
     * Pings the given url by POSTing a <ping/> element to it.
     * 
     * The service counts as up if it returns a '200' http response code, a 'text/xml' content type
     * and a body. If the ping fails then the body of the result contains the error message.
     * 
     * @param url
     * @return pingResultVO
     */
    public PingResultVO pingUrlExpectXMLResponse(URL url) {
        
        //Set the defaults
        PingResultVO pingResultVO = new PingResultVO();
        // This stays -1 if executeMethod throws, marking a ping that never got a response.
        long pingTime = -1; //The amount of time taken for the server to respond to the message.
        // A null url throws NullPointerException here, outside the try block.
        pingResultVO.setUrl(url.toString());
        pingResultVO.setPingTime(pingTime);
        // This stays false unless the code is 200. The Content-Type and body checks below can only
        // turn it back to false, so they must run after the code check.
        pingResultVO.setIsServiceUp(false); // The service is not up until we can say it is
        pingResultVO.setWhenLogged(new Date());
        
        try {
            // Do a HTTP post to send the ping as an XML message
            HttpClient httpClient = new HttpClient(); //HTTP client.
            
            httpClient.getHostConfiguration().setHost(url.getHost());
            
            PostMethod postMethod = new PostMethod(url.toString()); //The message to be sent.
            
            // The simple message used to query is a ping 
            String xml = "<ping/>";
            
            postMethod.setRequestBody(xml);
            postMethod.addRequestHeader("Content-Encoding", "application/xml");
            
            long start = System.currentTimeMillis();
            
            // Lets try and make a connection
            int code = httpClient.executeMethod(postMethod);
            
            //Working out the ping time. It should be milli seconds.
            long end = System.currentTimeMillis();
            // This times executeMethod only, in milliseconds, so reading the body is not counted.
            pingResultVO.setPingTime(end - start);
            
            // Setting the response code for the service
            pingResultVO.setResponseCode(code);
            
            //Now our ping time is set we should be able to get a response.
            String body = postMethod.getResponseBodyAsString();
            pingResultVO.setBody(body);
            // The body is read before the connection is released.
            postMethod.releaseConnection();
            
            if(code == HttpURLConnection.HTTP_OK) {
                //The service has responded with the correct response code
                pingResultVO.setIsServiceUp(true);
            }
            
            //We have had the correct response. Now check it is coming back in a 
            //form that we want.
            
            Header headerContentType = postMethod.getResponseHeader("Content-Type");
            if(headerContentType != null) {
                String contentType = headerContentType.getValue();
                // startsWith accepts parameters such as 'text/xml; charset=UTF-8', but
                // 'application/xml' counts as down.
                if(!contentType.startsWith("text/xml")) {
                    //If the response type is not the correct one then it had better be down 
                    //as the reply will not not be understandable.
                    pingResultVO.setIsServiceUp(false);
                }
            }else {
                // A missing Content-Type header also counts as down.
                pingResultVO.setIsServiceUp(false);
            }
            
            if(body == null) {
                //The body should not be null.
                pingResultVO.setBody("No body returned.");
                pingResultVO.setIsServiceUp(false);
            }
            
        } catch(HttpException ex) {
            // On any of these the service stays down and the body holds the exception message. The
            // response code and ping time keep whatever was set before the failure.
            pingResultVO.setBody(ex.getMessage());
        } catch(MalformedURLException ex) {
            pingResultVO.setBody(ex.getMessage());
        } catch(IOException ex) {
            pingResultVO.setBody(ex.getMessage());
        }

        return pingResultVO;
    }
}
