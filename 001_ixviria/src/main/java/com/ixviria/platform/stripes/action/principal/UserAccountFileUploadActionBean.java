/*
 * Lets users with the Administrator or Fraud Manager role create principals in bulk from an
 * uploaded CSV file. The default handler shows the upload form. For the upload event,
 * validateUpload first parses the file with UserAccountsFileParser into principalVOList. It then
 * copies the parser's per-line problems into Stripes errors and checks that the uploader may grant
 * each role. Only when validation adds no errors does Stripes call upload, which saves the parsed
 * principals in one batch and records their count for the success page.
 */
package com.ixviria.platform.stripes.action.principal;

import com.ixviria.platform.exception.BusinessException;
import com.ixviria.platform.stripes.IxviriaActionBean;
import com.ixviria.platform.vo.ReportingVO;
import com.ixviria.platform.vo.ValuePairVO;
import com.ixviria.principaladmin.business.PrincipalService;
import com.ixviria.principaladmin.business.RoleService;
import com.ixviria.principaladmin.vo.PrincipalVO;
import com.ixviria.principaladmin.vo.RoleVO;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import net.sourceforge.stripes.action.DefaultHandler;
import net.sourceforge.stripes.action.FileBean;
import net.sourceforge.stripes.action.ForwardResolution;
import net.sourceforge.stripes.action.HandlesEvent;
import net.sourceforge.stripes.action.Resolution;
import net.sourceforge.stripes.action.UrlBinding;
import net.sourceforge.stripes.exception.StripesServletException;
import net.sourceforge.stripes.security.action.Secure;
import net.sourceforge.stripes.validation.SimpleError;
import net.sourceforge.stripes.validation.Validate;
import net.sourceforge.stripes.validation.ValidationErrors;
import net.sourceforge.stripes.validation.ValidationMethod;

import org.apache.log4j.Logger;

@UrlBinding("/cr/UserAccountFileUpload.action")
@Secure(roles="Administrator,Fraud Manager") 
public class UserAccountFileUploadActionBean extends IxviriaActionBean 
{
	
	private final static Logger log = Logger.getLogger(UserAccountFileUploadActionBean.class);
	
	/**
	 * Filled by validateUpload and read by upload within the same request; it is null until
	 * parsing succeeds.
	 */
	private Collection<PrincipalVO> principalVOList;
	
	@Validate(on="upload", required=true) 
	private FileBean file;
	
	private int numberOfUploadedUsers;
	
	/**
	 * Holds the raw request value; only whether it is null matters, since any value counts as on.
	 */
	private String autoGeneratePassword;
	
	ReportingVO reportingVO = new ReportingVO();
	
  @Override
  public void preBind() 
  {
	  // no constraints
	  
	  RoleService roleService = new RoleService();
		try 
		{
			// Loads the role groups the current principal may assign, given the meter-read and
			// text-debit flags. On failure the error is only logged, and the ReportingVO created
			// with the field stays.
			reportingVO = roleService.getRoleGroupsForPrincipalAssignableRoles(getContext().getPrincipalVO(), getContext().getMeterReadIsEnabledStatus(), getContext().getTextDebitIsEnabledStatus());
		} catch (BusinessException e) 
		{
			log.error("Failed to get roles list.",e);
		} 
		catch (StripesServletException e) 
		{
			log.error(e);
		}

  }
	   
  
  @DefaultHandler
  public Resolution getForm() throws StripesServletException
  {
	  return new ForwardResolution("/jsp/principal/Upload.jsp");
  }
  
  
  @ValidationMethod(on="upload")
  public void validateUpload(ValidationErrors errors) throws StripesServletException 
  {
	  principalVOList = null;
	  
	  try 
	  {
		  boolean autoGeneratePassword = false;
		  if (getAutoGeneratePassword() != null) {
				autoGeneratePassword = true;
			}

		  	  UserAccountsFileParser userAccountsFileParser = new UserAccountsFileParser(autoGeneratePassword,
							getContext().getApplicationInstanceId());
		  	  
		  principalVOList = userAccountsFileParser.getPrincipalVOsFromCsvFile(getFile());
		  
		  // add any valitation errors
		  if(userAccountsFileParser.getValidationResults().size()>0) 
		  {
			  // Each entry of the parser's result map holds a list of key/message pairs. Each pair
			  // becomes a Stripes error on the field named by its key.
			  Set<String> keySet = userAccountsFileParser.getValidationResults().keySet();
			  	for(String key : keySet)
			  	{
			  		List<ValuePairVO> voList = (List<ValuePairVO>)userAccountsFileParser.getValidationResults().get(key);
			  		for(ValuePairVO vo : voList) 
			  		{
			  			errors.add((String) vo.getKey(), new SimpleError((String) vo.getValue()));
			  		}
			  		
			  	}  
		  }
		  
		  // check whether the user belonging to a role group can be uploaded by him
		  this.validateUserRoleForUpload(errors);
		  
	  } catch (BusinessException ex) 
	  {
		  // A read or parse failure attaches its message to the file field. The role check is
		  // skipped in that case, because no list was built.
		  errors.add("file", new SimpleError(ex.getMessage()));
		  
	  }
  }

  
  private void validateUserRoleForUpload(ValidationErrors errors)
  {
	  final PrincipalService principalService =  new PrincipalService();
	  for(PrincipalVO vo : this.principalVOList)
	  {
		  for(RoleVO roleVO : vo.getRoles()) 
		  {
			  
			  // Every role of every parsed principal is checked against the logged-in principal,
			  // so one file can add several errors, one for each disallowed role occurrence.
			  if(!principalService.isPrincipalEntitledToAdministerThisRole(getContext().getPrincipalVO(), roleVO.getName())) 
			  {
				  
				  errors.add("error", 
						  new SimpleError("Cannot upload a user with the role '"+roleVO.getName()+"', please remove from the file.")
		  				); 
			  }
			  
		  }
		  
	  }
	  
  }
  
  
  @HandlesEvent("upload")
  public Resolution upload() throws StripesServletException
  {
	  final PrincipalService principalService =  new PrincipalService(); 
	  try {
	
		  // Runs only after validateUpload has filled principalVOList without errors, so the list
		  // is non-null here.
		  principalService.processBatchPrincipals(principalVOList, true);
		  
	  } catch (BusinessException ex) {
		  
		  throw new StripesServletException(ex);
	  }
	  
	  // The count is taken only after a successful save; a failed save throws before this line.
	  this.numberOfUploadedUsers = principalVOList.size();
	  
	  return new ForwardResolution("/jsp/principal/UploadSuccess.jsp");
  }
  
  public FileBean getFile()
  {
	  return file;
  }
  
  public void setFile(FileBean file)
  {
	  this.file = file;
  }

	public int getNumberOfUploadedUsers() {
		return numberOfUploadedUsers;
	}


	public void setNumberOfUploadedUsers(int numberOfUploadedUsers) {
		this.numberOfUploadedUsers = numberOfUploadedUsers;
	}

	public ReportingVO getReportingVO() {
		return reportingVO;
	}


	public void setReportingVO(ReportingVO reportingVO) {
		this.reportingVO = reportingVO;
	}


	public String getAutoGeneratePassword() {
		return autoGeneratePassword;
	}


	public void setAutoGeneratePassword(String autoGeneratePassword) {
		this.autoGeneratePassword = autoGeneratePassword;
	}

	

	
}
