/*
 * Exposes the post-it operations of PostitInterface as a remote EJB business interface.
 */
package com.ixviria.postit.ejb3;

import com.ixviria.postit.PostitInterface;

import javax.ejb.Remote;

@Remote
public interface PostitBeanInterface extends PostitInterface {
	
}
