/*
 * Turns an uploaded CSV of user accounts into new PrincipalVO objects for one application
 * instance. getPrincipalVOsFromCsvFile passes the file's reader to the CSVMapper base and returns
 * its data. map parses one line into the principalVO field, which getMappedObject returns. A row
 * is username,email,role when passwords are generated, or username,password,email,role otherwise.
 * A rejected row is reported through logErrorAndDisplayInJSP and builds no new principal.
 */
package com.ixviria.platform.stripes.action.principal;

import com.ixviria.Log;
import com.ixviria.platform.business.ApplicationInstanceService;
import com.ixviria.platform.business.PasswordFactory;
import com.ixviria.platform.business.batch.CSVMapper;
import com.ixviria.platform.exception.BusinessException;
import com.ixviria.platform.exception.CommandException;
import com.ixviria.platform.vo.ApplicationInstanceVO;
import com.ixviria.principaladmin.business.PrincipalService;
import com.ixviria.principaladmin.vo.PrincipalVO;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Collection;

import net.sourceforge.stripes.action.FileBean;

import org.apache.commons.validator.EmailValidator;
import org.apache.log4j.Logger;

/**
 * Parses an uploaded CSV file of user accounts into principals.
 *
 */
public class UserAccountsFileParser extends CSVMapper {

	private final static Logger log = Log.getLogger(UserAccountsFileParser.class);
	
	/**
	 * Set by map and returned by getMappedObject.
	 */
	private PrincipalVO principalVO;
	private boolean autoGeneratePassword;
	private int applicationInstanceId;
	
	
	public UserAccountsFileParser(boolean autoGeneratePassword, int applicationInstanceId) {
		this.autoGeneratePassword = autoGeneratePassword;
		this.applicationInstanceId = applicationInstanceId;
	}

	
	
	
	/**
	 * An IOException from opening or reading the file is wrapped in BusinessException. Header
	 * handling is switched on before importData runs.
	 */
	public Collection getPrincipalVOsFromCsvFile(final FileBean file) throws BusinessException {

		try {
			Reader reader = new InputStreamReader(file.getInputStream());

			setReader(reader);
			setHasHeader(true); 		// with header

			importData();
			reader.close();

			return getData();

		} catch (IOException ex) {
			throw new BusinessException(ex);
		}

	}

	@Override
	protected Object getMappedObject() {
		return principalVO;
	}

	@Override
	protected void map(final String line) {
		
		if (line.trim().length() == 0) {
			if (log.isDebugEnabled()) {
				log.debug("Ignoring blank lines");
			}
			return;
		}
		
		// A row of only commas and spaces, such as " , , ", has no data and is skipped.
		if (line.replace(",", " ").trim().length() == 0) {
			if (log.isDebugEnabled()) {
				log.debug("Ignoring lines with no data [" + line + "]");
			}
			return;
		}
		
		
		// A header row, or any row that starts with "username" in any letter case, is skipped.
		if (line.toLowerCase().startsWith("username")) {
			if (log.isDebugEnabled()) {
				log.debug("Ignoring line [" + line + "]");
			}
			return;
		}

		String[] lineColumn = split(line);
		
		if (isAutoGeneratePassword() && lineColumn.length != 3
				|| !isAutoGeneratePassword() && lineColumn.length != 4) 
		{
			logErrorAndDisplayInJSP("Line (" + line
					+ ") either does not have complete data or has more data, each row should contain data for only one user.");
			return;
		}

		try {
			
			if(lineColumn[0].length()>0) 
			{
				String userName = lineColumn[0];	
				
					try {
						// If a principal with this name already exists in the instance, the row is
						// rejected instead of changing that account.
						principalVO = (new PrincipalService()).getPrincipal(applicationInstanceId, userName);
						
						if(principalVO!=null) {
							logErrorAndDisplayInJSP("The user '"+principalVO.getName() +"' at line ("+ line+ ") already exists. ");
							return;
						}
						
						principalVO = new PrincipalVO();
						// Each new principal is tied to the instance given to the constructor.
						ApplicationInstanceVO applicationInstanceVO = ApplicationInstanceService.getInstance().get(applicationInstanceId);
						principalVO.setApplicationInstanceVO(applicationInstanceVO);
						
					} catch (BusinessException e) {
						logErrorAndDisplayInJSP("At Line ("+ line+ ") - could not process the file, please contact administrator.");
						return;
					}
					
				principalVO.setName(userName);
				
				// These indexes fit the generated-password layout; without generation, the email
				// and role columns shift right by one to make room for the password.
				int emailIndex = 1;
				int roleIndex = 2;
				
				if (isAutoGeneratePassword()) 
				{
					principalVO.setPassword(PasswordFactory.generatePassword());
				} else {
					emailIndex = 2;
					roleIndex = 3;
					
					if(lineColumn[1].length()>0) 
					{
						principalVO.setPassword(lineColumn[1]);
					}
					else 
					{
						logErrorAndDisplayInJSP("Line (" + line + ") does not have a password.");
						return;
					}
				}
				
				//check that email exists
				if(lineColumn[emailIndex].length()>0) 
				{
					String email = lineColumn[emailIndex];
					
					// check that its a valid email address
					EmailValidator emailValidator = EmailValidator.getInstance();
					// Commons Validator's EmailValidator checks the address format only.
					if(emailValidator.isValid(email)) {
						principalVO.setEmail(email);
					}else {
						logErrorAndDisplayInJSP("Line ("+line+") does not have a valid email address :" + email);
						return;
					}
					
					// obtain roles now
					if(lineColumn[roleIndex].length()>0) {
						
						// The whole role column is taken as one role name, so each row carries
						// exactly one role.
						String[] roles = {lineColumn[roleIndex]};
						try {
							com.ixviria.principaladmin.action.ActionHelper.setPrincipalRolesToPrincipalVO(principalVO, roles);
						} catch (CommandException e) 
						{
							// Any failure resolving the role is reported as the row having no
							// roles.
							logErrorAndDisplayInJSP("Line ("+line+") does not have roles.");
							return;
						}
						
					}else {
						logErrorAndDisplayInJSP("Line ("+line+") does not have roles.");
						return;
					}
					
				}
				else 
				{
					logErrorAndDisplayInJSP("Line (" + line + ") does not have an email address.");
					return;
				}
				
			}
			else 
			{
				logErrorAndDisplayInJSP("Line (" + line + ") does not have a username.");
				return;
			}
			
		} catch (ArrayIndexOutOfBoundsException ex) 
		{
			// lines with missing columns are skipped
			return;
		}

	}

	

	public boolean isAutoGeneratePassword() {
		return autoGeneratePassword;
	}

	public void setAutoGeneratePassword(boolean autoGeneratePassword) {
		this.autoGeneratePassword = autoGeneratePassword;
	}

	
}
