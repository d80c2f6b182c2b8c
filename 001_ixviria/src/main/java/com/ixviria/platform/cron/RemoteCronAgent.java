package com.ixviria.platform.cron;

import com.ixviria.platform.exception.BusinessException;

/**
 * This interface is used to allow remote execution of 
 * cron jobs
 * 
 * <p>To write a bean, use the following steps:
 *     <ol>
 *        <li>Define an interface (extend this one), marking it as a {@link javax.ejb.Remote}</li>
 *        <li>Write a bean, extend {@link AbstractCronBean} to ensure all code is accounted for</li>
 *        <li>Add the bean to assembly and assemble it for deployment</li>    
 *      </ol>
 *
 * For JMX, write a bean and define your class such that it must implement
 * {@link ManagedCronAgent} and include the <code>org.jboss.annotation.ejb.Management</code>
 * annotation, or write an interface which extends <code>ManagedCronAgent</code> and add the
 * interface to your bean, making sure your bean is <i>annotated</i> with the 
 * <code>org.jboss.annotation.ejb.Management</code> tag.
 * </p> 
 */
public interface RemoteCronAgent {
  
   /**
    * Runs the {@link com.ixviria.platform.cron.RemoteCronAgent} agent cron job with the provided args
    * @param args the arguments for the job
    */
    public void runJob(String[] args) throws BusinessException, IllegalArgumentException;
    
    public String getUsage();
}
