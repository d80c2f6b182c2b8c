/*
 * Puts a secret into outgoing SQL. Hibernate calls onPrepareStatement before it prepares each
 * statement. When the SQL contains the marker built from rm, the method decrypts the file named by
 * the ixviria.keystore.location property with AES, using the Base64 key in cc. It caches the
 * resulting text in the static field sk and puts it into the SQL where the marker was. Both static
 * strings are filled on first need and then shared by every instance.
 */
package com.ixviria.platform.dao.hibernate.ejb;

import com.ixviria.util.PropertiesLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Properties;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;
import org.hibernate.EmptyInterceptor;

import java.util.Base64;

public class HibernateInterceptor extends EmptyInterceptor {

  private static final long serialVersionUID = 1L;

  
  private static Logger log = Logger.getLogger(HibernateInterceptor.class);
  
  private static final String ENCRYPTION_STANDARD = "AES";
  
  //Base64-encoded key used to decrypt the keystore
  char[] cc = {'P','L','A','C','E','H','O','L','D','E','R','0','K','E','Y','0','0','0','0','0','0','A','=','='};
  //Marker in the SQL that is replaced by the decrypted key
  char[] rm = {'D','f','5','b','6','7','H','J','c','t','I','o','T','f','K','K','3','5','U','A','J','Y','m','4','5','1','U','b','=','='};
  
  /**
   * Marker text, built from rm on the first call and reused by all instances after that.
   */
  private static String replaceMe;
  
  /**
   * Decrypted keystore contents. It stays null until the marker first appears, so after one
   * successful load the file is never read again.
   */
  private static String sk;
  
  @Override
  public String onPrepareStatement(String sql) {

    if(replaceMe == null) {
      replaceMe = new String(rm);
    }
   
	if(log.isDebugEnabled()) {
		log.debug("Checking if "+ sql+" contains "+replaceMe.substring(0,5)+"...");
	}
    
    // SQL without the marker passes through unchanged and never touches the keystore.
    if(sql.indexOf(replaceMe) != -1) {
    	
    	if(log.isDebugEnabled()) {
			log.debug("Found "+replaceMe.substring(0,5)+" in sql.");
		}
        if(sk== null) {
        	if(log.isDebugEnabled()) {
    			log.debug("Loading keystore");
    		}
            Cipher cipher;
            byte[]decryptedKey;
			// The caught crypto and I/O failures are only logged here. The null check after this
			// block turns any of them into an IllegalStateException, while the two
			// IllegalStateExceptions thrown inside propagate directly.
			try {
				Properties properties = PropertiesLoader.getProperties();
				String keystoreLocation = properties.getProperty("ixviria.keystore.location");
				if ((keystoreLocation != null) && (keystoreLocation.length() > 0)) {
					File keystore = new File(keystoreLocation);
					if(!keystore.exists()) {
						throw new IllegalStateException("Keystore does not exist!");
					}
					SecretKeySpec secretKeySpec = new SecretKeySpec(Base64.getMimeDecoder().decode(new String(cc)), ENCRYPTION_STANDARD);
					cipher = Cipher.getInstance(ENCRYPTION_STANDARD);
					cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);
					decryptedKey = cipher.doFinal(IOUtils.toByteArray(new FileInputStream(keystore)));
					sk = new String (decryptedKey ,"UTF-8");
				}else {
					throw new IllegalStateException("ixviria.keystore.location is not set!");
				}
			} catch (InvalidKeyException e) {
				log.fatal("InvalidKeyException", e);
			} catch (NoSuchAlgorithmException e) {
				log.fatal("NoSuchAlgorithmException", e);
			} catch (NoSuchPaddingException e) {
				log.fatal("NoSuchPaddingException", e);
			} catch (IllegalBlockSizeException e) {
				log.fatal("IllegalBlockSizeException", e);
			} catch (BadPaddingException e) {
				log.fatal("BadPaddingException", e);
			} catch (FileNotFoundException e) {
				log.fatal("FileNotFoundException", e);
			} catch (IOException e) {
				log.fatal("IOException", e);
			}
			if(sk == null) {
				throw new IllegalStateException("The key could not be read from the keystore, see the log.");
			}
        }
        
        if(log.isDebugEnabled()) {
			log.debug("Using decrypted key.");
		}
        // Replace the marker and the character on each side of it with the key
        String prefix = sql.substring(0, sql.indexOf(replaceMe)-1);
        // Example: for a'M'b, with M the marker, the prefix is a and the suffix is b, so both
        // quotes are dropped. Only the first occurrence of the marker is replaced.
        String suffix = sql.substring(sql.indexOf(replaceMe)+1+replaceMe.length());
        sql = prefix+sk+suffix;
        
    }
    // The rewritten SQL goes to EmptyInterceptor, which returns it unchanged.
    return super.onPrepareStatement(sql);
  }
  
}
