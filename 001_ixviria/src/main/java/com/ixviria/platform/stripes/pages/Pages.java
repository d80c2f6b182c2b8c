/*
 * Holds JSP view paths as string constants, grouped in nested classes so that callers reach them
 * by dotted paths such as Pages.common.error.fragments.ERROR500. The nested classes have no state
 * or methods; only their constants are used.
 */
package com.ixviria.platform.stripes.pages;

public class Pages {
	
	public class authentication {
		
		public static final String CONCURRENT_LOGIN = "/jsp/authentication/ConcurrentLogin.jsp";
		
	}
	
	public class common {
		
		/**
		 * Full-page error views. The nested fragments and mobile classes reuse the same constant
		 * names for their own variants, so the enclosing class decides which path is meant.
		 */
		public class error {
			
			public static final String ERROR = "/jsp/common/Error.jsp";
			public static final String UNAUTHORISED = "/jsp/common/Unauthorized.jsp";
			public static final String ERROR403 = "/jsp/common/error/403.jsp";
			public static final String ERROR404 = "/jsp/common/error/404.jsp";
			public static final String ERROR500 = "/jsp/common/error/500.jsp";
			
			/**
			 * Partial pages that the Stripes exception handlers forward to for AJAX requests
			 * instead of redirecting.
			 */
			public class fragments {
				
				public static final String ERROR403 = "/jsp/common/error/fragments/403.jsp";
				public static final String ERROR404 = "/jsp/common/error/fragments/404.jsp";
				public static final String ERROR500 = "/jsp/common/error/fragments/500.jsp";
				public static final String STRIPES_VALIDATION_ERRORS_FRAGMENT = "/jsp/common/error/fragments/StripesErrorsFragment.jsp";
			
			}
			
			/**
			 * Mobile variants: ERROR and UNAUTHORISED sit under /jsp/common/mobile, while the
			 * numbered pages sit under /jsp/common/error/mobile.
			 */
			public class mobile {
				
				public static final String ERROR = "/jsp/common/mobile/Error.jsp";
				public static final String UNAUTHORISED = "/jsp/common/mobile/Unauthorized.jsp";
				public static final String ERROR403 = "/jsp/common/error/mobile/403.jsp";
				public static final String ERROR404 = "/jsp/common/error/mobile/404.jsp";
				public static final String ERROR500 = "/jsp/common/error/mobile/500.jsp";
			}
		
		}
	
	}
	
	public class login {
		
		public static final String LOGINFORM = "/jsp/login/LoginForm.jsp";
		public static final String NONSUBSCRIBERLOGIN = "/jsp/login/AgentLogin.jsp";
		
	}
	
	public class localization {
		
		public static final String LANGUAGEBOX = "/jsp/localization/LanguageBox.jsp";
		
	}
	
	public class principal {
		
		public static final String USER_ACCOUNT_FILE_UPLOAD_PAGE = "/jsp/principal/Upload.jsp";
		public static final String USER_ACCOUNT_FILE_UPLOAD_SUCCESS = "/jsp/principal/UploadSuccess.jsp";
		
		public class fragments {
			
			public static final String SUMMARYPOPUP = "/jsp/principal/fragments/SummaryPopUp.jsp";
			
		}
		
	}

	public class surole {
		
		public static final String HOME = "/jsp/su/Home.jsp";
		public static final String STATICSQL = "/jsp/surole/StaticSql.jsp";
	
	}

}
