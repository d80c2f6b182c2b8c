package com.ixviria.platform.business;

import com.ixviria.platform.dao.hibernate.LoginFailureLockoutDAO;
import com.ixviria.platform.dao.hibernate.LoginFailureLockoutParametersDAO;
import com.ixviria.platform.exception.BusinessException;
import com.ixviria.platform.exception.IntegrationException;
import com.ixviria.platform.vo.LoginFailureLockoutParametersVO;
import com.ixviria.platform.vo.LoginFailureLockoutVO;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

public class LoginFailureLockoutService {
    
	//Log4j logger instance 
    public static Logger log = Logger.getLogger(LoginFailureLockoutService.class);
	
	/***
	 * 
	 * @param userName
	 * @return isLocked
	 * @throws BusinessException
	 */
	public boolean isUserLockedBeforeThisLogin(String userName)throws BusinessException{
		
		boolean isLocked = false;
		
		try{
			//Check to see if this user has an entry.
			if(doesUserHaveEntry(userName) == false){
				return false;
			}
		
			//Get the details for when it was locked.
            LoginFailureLockoutVO lvo = getLoginFailureLockoutVOCaseInsensitive(userName);
            
            if(lvo.getFailureLockoutParametersVO() != null){
                
                int lockoutId = lvo.getFailureLockoutParametersVO().getLockoutId();
                
                //Check whether this is locked.
                if (lockoutId == 0){
                    isLocked = false;
                    //User was not locked last time and they are only failing now once.
                    return isLocked;
                }
                
                //User was locked last time.
                //Has there lockout time elapsed?
                isLocked = isUserLocked(lvo);
                
                return isLocked;
                
            }else{
                return false;
            }
		
		}catch (BusinessException ex){
			//We already logged this exception when it was originally created.
			throw new BusinessException(ex);
		}catch (RuntimeException re) {
			throw new RuntimeException("If you are testing a deployment for the" +
					" first time it might be a good idea to check the hibernate config files.\n" +
					" An error in them can cause a slightly misleading exception." + re.getMessage(), re);
		} 
	}
	
	/**
	 * Determines if the User Account is currently locked
	 * @param vo
	 * @return
	 */
	   public boolean isUserLocked(LoginFailureLockoutVO vo) {
		   		boolean isLocked = false;
		   
		   		Date lastLockoutTime = vo.getLastLockoutTime();
		   
		   		//Check for null papram
		   		if (vo.getFailureLockoutParametersVO() == null) {
		   			return false;
		   		}
		   		int lockoutDuration = vo.getFailureLockoutParametersVO().getLockoutDuration(); //mins
		   		//Add the lockoutDuration to lastLockoutTime and store in Date.
		   		GregorianCalendar gcLastLockoutTimePlusLockoutDuration = new GregorianCalendar();
		   		gcLastLockoutTimePlusLockoutDuration.setTime(lastLockoutTime);
		   		gcLastLockoutTimePlusLockoutDuration.add(Calendar.MINUTE, lockoutDuration);
		   		Date lastLockoutTimePlusLockoutDuration = gcLastLockoutTimePlusLockoutDuration.getTime();
		   		if (new Date().before(lastLockoutTimePlusLockoutDuration)) {
		   			//The duration is still in effect.
		   			isLocked = true;
		   		}
		   		return isLocked;
	   }
	
	public boolean doesUserHaveEntry(String userName) throws BusinessException{
		
		boolean doesExist = false;
		
		//Try and go find that user
		List<LoginFailureLockoutVO> loginFailureList = findAll();
		
		for(Iterator iterator = loginFailureList.iterator();iterator.hasNext();){
			
			LoginFailureLockoutVO lvo = (LoginFailureLockoutVO)iterator.next();
			
			if( lvo.getUserName().equalsIgnoreCase(userName) ){
				doesExist = true;
				break;
			}
			
		}
		
		return doesExist;
	}

	/***
	 * 
	 * @param userName
	 * @return isLocked
	 * @throws BusinessException
	 */
	public boolean isUserLockedAfterThisFailure(String userName)throws BusinessException{
		   
		boolean isLocked = false;  //Any account should be able to have another attempt as for example the first failure could have occured 25+ hours ago.
	   	
		try{
			if(doesUserHaveEntry(userName) == false){
			//Create the entry for this user and increment count to 1 so that they will get 
			//tried again.
			LoginFailureLockoutVO lvo = new LoginFailureLockoutVO();
				Date now = new Date();
			lvo.setUserName(userName);
			lvo.setFailureCount(1);
				lvo.setFirstFailureTime(now);
			//No lockoutParams yet as user is not locked out, but update anyway. 
				lvo.setLastLockoutTime(now);
			//No failure lockout paramentes yet as user can carry on
			lvo.setFailureLockoutParametersVO(null);
			lvo.setLastLockoutTimeCount(0);
			//Save
			create(lvo);
			
			//Attempt was unsuccessful but user still can carry on.
		   		isLocked = false;
			
		   	}else{
		   	 
			//Get that user
				LoginFailureLockoutVO lvo = getLoginFailureLockoutVOCaseInsensitive(userName);
		   	 	 
			//Set the values on the lvo to reflect this failure.
				Date now = new Date();
				List pvoList = getLoginFailureLockoutParametersVOList();
		 	lvo = setLoginFailureLockoutValues(lvo, pvoList, now);
	
		   		//Has that user been locked out now?
				int lockoutId = 0;
		   		if(lvo.getFailureLockoutParametersVO() != null){
		   			lockoutId = lvo.getFailureLockoutParametersVO().getLockoutId();
		   		}
		   		
				if (lockoutId == 0){
		   			//User is now not locked and can carry on.
		   			isLocked = false;
		   		}else{
		   			isLocked = isUserLocked(lvo);
		   		}
			
			//Save the attempt to the database to remember it.
			update(lvo);
		
		}
		}catch (BusinessException ex){
			//We already logged this exception when it was originally created.
			throw new BusinessException(ex);
		}
		return isLocked;
   }

	/**
	 * User log in failure lockout. This method takes an instance of a LoginFailureLockoutVO
	 * and the list of all available Lockout Parameters to set the correct values.
	 * 
	 * @param lvo
	 * @param pvoList - A list of all the LoginFailureLockoutParametersVOs.
	 */
	public LoginFailureLockoutVO setLoginFailureLockoutValues(LoginFailureLockoutVO lvo, List pvoList, Date now) throws BusinessException{
		
		//get the current failureCount and lockoutId
		int currentFailureCount = lvo.getFailureCount();
		int currentLockoutId = 0;
		
		if(lvo.getFailureLockoutParametersVO() != null){
			
			currentLockoutId = lvo.getFailureLockoutParametersVO().getLockoutId();
		}
		
		//Increment the failure count as this is a new failure.
		lvo.setFailureCount(currentFailureCount+1);
		
		
		int newLockoutId = getLockoutIdForThisFailure(lvo, pvoList, now);
		
		//Set the values for the login failure
		lvo = setLoginFailureLockoutForNewLockoutId(lvo, now, newLockoutId, currentLockoutId);
		
		return lvo;
		
	}
	
	/**
	 * 
	 * @param lvo
	 * @param now
	 * @param newLockoutId
	 * @param currentLockoutId
	 * @return
	 * @throws BusinessException
	 */
	public LoginFailureLockoutVO setLoginFailureLockoutForNewLockoutId(LoginFailureLockoutVO lvo,
			Date now,
			int newLockoutId, 
			int currentLockoutId) throws BusinessException{

		//Set the lastLockoutTime.
		
		//Only do something if we have a newLockout.
		if ((newLockoutId != 0) && (newLockoutId > currentLockoutId)){
			
			lvo.setLastLockoutTime(now);
			lvo.setLastLockoutTimeCount(lvo.getFailureCount());
			lvo.setFailureLockoutParametersVO(getLoginFailureLockoutParametersVO(newLockoutId));
		}
		
		//If the date of the saved first tries is greater than 24 hours ago then we need to reset
		//everything.
		resetValuesIfFirstFailureGreaterThan24HoursAgo(lvo, now);
		
		return lvo;
		
	}
	
	/**
	 * If the first failure time is greater than 24 hours ago from now then reset everything.
	 * @param lvo
	 * @return
	 * @throws BusinessException
	 */
	private LoginFailureLockoutVO resetValuesIfFirstFailureGreaterThan24HoursAgo(LoginFailureLockoutVO lvo, Date now) throws BusinessException{
		
		//Check if the first tries date was 24+ hours ago 
		if(isDateGreaterThan24HoursAgo(lvo.getFirstFailureTime(),now)){
			lvo.setFirstFailureTime(now);
			lvo.setFailureCount(1);
			lvo.setLastLockoutTime(getTodaysMidnightDate(now));
			lvo.setLastLockoutTimeCount(0);
			lvo.setFailureLockoutParametersVO(getLoginFailureLockoutParametersVO(0));
		}
		return lvo;
	}
	
	
	/**
	 * 
	 * @return list of all LoginFailureLockoutParametersVOs
	 * @throws BusinessException
	 */
	private List getLoginFailureLockoutParametersVOList() throws BusinessException{
		
		List list = new ArrayList();
		
		LoginFailureLockoutParametersDAO dao = new LoginFailureLockoutParametersDAO();
		try{
			list = dao.findAll();
		}catch (IntegrationException ex){
			throw new BusinessException(ex);
		}
		return list;
	}

	public LoginFailureLockoutParametersVO getLoginFailureLockoutParametersVO(int lockoutId) throws BusinessException{
		
		LoginFailureLockoutParametersDAO dao = new LoginFailureLockoutParametersDAO();
		try{
			return dao.get(lockoutId, LoginFailureLockoutParametersVO.class);
		}catch (IntegrationException ex){
			throw new BusinessException(ex);
		}
	}

	/**
	 * 
	 * @param lockoutId
	 * @param List of all LoginFailureLockoutParametersVOs
	 * @return selectedvo
	 */
	private LoginFailureLockoutParametersVO getLoginFailureLockoutParametersVO(int lockoutId, List failureLockoutParameters){
		
		//Default to null so that it can be checked whether there is a result.
		LoginFailureLockoutParametersVO selectedvo = null;
		
		for (int i = 0; i < failureLockoutParameters.size(); i++) {
			LoginFailureLockoutParametersVO vo = (LoginFailureLockoutParametersVO)failureLockoutParameters.get(i);
			if(vo.getLockoutId() == lockoutId){
				selectedvo = vo;
			}
		}
		
		return selectedvo;
	}
	
	/**
	 * Calculates whether a new lockout group has been entered with respect to time and number of count.
	 * @param lvo
	 * @param pvoList
	 * @return
	 */
	public int getLockoutIdForThisFailure(LoginFailureLockoutVO lvo, List pvoList, Date now){
		
		int lockoutIdForThisFailure = 0;
		
		//get the time from the lvo.firstFailureTime in mins
		int currentFailureCount = lvo.getFailureCount();
		int lastLockoutTimeCount = lvo.getLastLockoutTimeCount();
		Date lastLockoutTime = lvo.getLastLockoutTime();
		Date firstFailureTime = lvo.getFirstFailureTime();

		
		//Calculate the second failure attempt count.
		int countSinceLastLockout = currentFailureCount - lastLockoutTimeCount;

		//Calculate the time that the first failure happened.
		long temp = (now.getTime() - firstFailureTime.getTime())/(1000*60);
		double minsSinceFirstFailure = temp;
		
		//Calculate the time that the second failure happened.
		temp = (now.getTime() - lastLockoutTime.getTime())/(1000*60);
		double minsSinceLastLockout = temp;
		
		//Gat the param ids for the first and second failure count and time
		int lockoutIdForCountSinceLastLockout = getLockoutIdForThisCountAndInterval(pvoList, countSinceLastLockout, minsSinceLastLockout);
		
		int lockoutIdForCountSinceFirstFailure = getLockoutIdForThisCountAndInterval(pvoList, currentFailureCount, minsSinceFirstFailure);
		
		//Work out which is the higher id and return that.
		if (lockoutIdForCountSinceFirstFailure >= lockoutIdForCountSinceLastLockout){
			lockoutIdForThisFailure = lockoutIdForCountSinceFirstFailure;
		}else{
			lockoutIdForThisFailure = lockoutIdForCountSinceLastLockout;
		}
		
		return lockoutIdForThisFailure;
		
	}
	
	/**
	 * Loops through all the lockout params and returns the lockout id of the last one whose
	 * permitted count is exceeded within its permitted interval, or 0 if there is none.
	 * @param pvoList
	 * @param count
	 * @param minsForCount
	 * @return lockoutId
	 */
	public int getLockoutIdForThisCountAndInterval(List pvoList, int count, double minsForCount){
		
		int lockoutId = 0;
		
		for(int i = 0; i < pvoList.size(); i++ ){
			LoginFailureLockoutParametersVO pvo = (LoginFailureLockoutParametersVO)pvoList.get(i);
			
			if(count > pvo.getPermittedCount() && minsForCount <= pvo.getPermittedInterval()){
			//TODO test this with a non-sequential number in the list of LoginFailureLoginLockout table.
				lockoutId = pvo.getLockoutId();
				
			}
		}
		return lockoutId;
	}
	

	/***
	 * Gets todays midnight for the calendar.
	 * @param now - A reference Date. Pass in a Date that represents now.
	 * @return Date - the calculated midnight date.
	 */
	private Date getTodaysMidnightDate(Date now){
		
		//Get todays date from the reference date.
		GregorianCalendar currentCalendar = new GregorianCalendar();
		currentCalendar.setTime(now);
		
		int currentDay = currentCalendar.get(Calendar.DAY_OF_MONTH);
		int currentMonth = currentCalendar.get(Calendar.MONTH);
		int currentYear = currentCalendar.get(Calendar.YEAR);
		
		//Create todays date with no hours mins seconds.
		GregorianCalendar todayCalendar = new GregorianCalendar(currentYear,currentMonth,currentDay);
		Date today = todayCalendar.getTime();
		
		return today;
		
	}
	
	
	/***
	 * Returns true if the date is more than 24 hours before now.
	 * @param date
	 * @param now
	 * @return boolean
	 */
	public boolean isDateGreaterThan24HoursAgo(Date date,Date now){
		
		//Do some time conversions
		long temp = (now.getTime() - date.getTime())/(1000*60);
		double minsSinceDate = temp;
		
		if(((minsSinceDate/60)) > 24){
			return true;
		}else{
			return false;
		}
	}
	
	//IO STUFF HERE /////////////////////////////////////////////////////////////////////////////////////////////////
	
    
    
	
	/***
	 * 
	 * @return list containing all the LoginFailureLockoutVO instances.
	 * @throws BusinessException
	 */
	private List findAll() throws BusinessException{
		
		try{
			LoginFailureLockoutDAO dao = new LoginFailureLockoutDAO();
			return dao.findAll();
			
		}catch(IntegrationException ex){
			throw new BusinessException(ex);
		}
	}
	
	
	/***
	 * Update the LoginFailureLockoutVO instance in the database.
	 * @param vo
	 * @throws BusinessException
	 */
	public void update(LoginFailureLockoutVO vo) throws BusinessException{
		
		try{
			//Save
			LoginFailureLockoutDAO dao = new LoginFailureLockoutDAO();
			dao.update(vo);
			
		}catch (IntegrationException ex){
			throw new BusinessException(ex);
		}
	}
    
    /**
     * Deletes the LoginFailureLockout entry for the given username if present.
     * @param username
     * @throws BusinessException
     */
    public void delete(String username) throws BusinessException
    {
        LoginFailureLockoutVO vo = null;
        
        try
        {
            vo = getLoginFailureLockoutVOCaseInsensitive(username);
            if(vo!=null)
                new LoginFailureLockoutDAO().delete(vo);                
        }
        catch (IntegrationException e)
        {
            throw new BusinessException("Failed to delete login failure lockout entries for: " + username, e);
        }
    }
	
	
	
	/***
	 * Returns in instance of the LoginFailureLockoutVO that has been saved to the database.
	 * This is done so that any database defaults are returned with the Java instance.
	 * @param vo
	 * @return loginFailureLockoutVO with default values from db.
	 * @throws BusinessException
	 */
	private LoginFailureLockoutVO create(LoginFailureLockoutVO vo) throws BusinessException{
		
		try{
			
			LoginFailureLockoutDAO dao = new LoginFailureLockoutDAO();
			
			return dao.create(vo);
			
		}catch (IntegrationException ex){
			throw new BusinessException(ex);
		}
	}
	
	
	/**
	 * Returns the login failure lockout details by looking up a given username
	 * @param userName
	 * @return vo with its contents set from the db that matches the username field or null.
	 */
	private LoginFailureLockoutVO getLoginFailureLockoutVOCaseInsensitive(String userName) throws BusinessException{
		LoginFailureLockoutDAO loginFailureLockoutDAO = new LoginFailureLockoutDAO();
		List list = null;
		LoginFailureLockoutVO vo = null;
		try {
			list = loginFailureLockoutDAO.findAll();
			for(Iterator iter = list.iterator(); iter.hasNext();) {
				LoginFailureLockoutVO lvo = (LoginFailureLockoutVO)iter.next();
				if (lvo.getUserName().equalsIgnoreCase(userName)) {
					vo = lvo;
					break;
				}
			}
		} catch (IntegrationException ex) {
			throw new BusinessException(ex);
		}
		return vo;
	}
	
	

}
