/*
 * Public class in the principal-admin business package that declares no members.
 */
package com.ixviria.principaladmin.business;

public class PrincipalSecurityQuestionService {

}
