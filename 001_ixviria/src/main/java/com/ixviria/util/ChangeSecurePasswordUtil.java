/*
 * Command-line tool that sets a principal's password: main checks for exactly six arguments, packs
 * them into an Arguments holder and passes them to doit. doit points DbUtil at a MySQL database on
 * localhost, then calls PrincipalService to store the new password for the given user and
 * instance.
 */
package com.ixviria.util;

import com.ixviria.platform.db.DbUtil;
import com.ixviria.principaladmin.business.PrincipalService;

public class ChangeSecurePasswordUtil {

  public static void main(String[] args) {
    if (args.length != 6) {
      System.out.println("Usage: com.ixviria.util.ChangeSecurePasswordUtil username newpassword database databaseusername databasepassword instanceId");
      return;
    }

    ChangeSecurePasswordUtil changeSecurePasswordUtil = new ChangeSecurePasswordUtil();

    // Arguments is an inner, non-static class, so it needs an enclosing instance.
    Arguments arguments = changeSecurePasswordUtil.new Arguments();
    arguments.userName = args[0];
    arguments.newPassword = args[1];
    arguments.database = args[2];
    arguments.databaseUserName = args[3];
    arguments.databasePassword = args[4];
    // A non-numeric instanceId throws NumberFormatException here, outside doit's catch.
    arguments.instanceId = Integer.parseInt(args[5]);

    changeSecurePasswordUtil.doit(arguments);
  }

  private void doit(Arguments arguments) {
    try {
      java.util.Properties properties = new java.util.Properties();
      properties.put("db.driver", "com.mysql.jdbc.Driver");
      properties.put("db.connection", "jdbc:mysql://localhost:3306/" + arguments.database);
      properties.put("db.user", arguments.databaseUserName);
      properties.put("db.password", arguments.databasePassword);
      // The pool name carries the database name, so database "sales" gives pool
      // "changepassword.sales".
      properties.put("db.poolname", "changepassword." + arguments.database);
      DbUtil.setupDriver(properties);

      PrincipalService principalService = new PrincipalService();
      principalService.updatePrincipalPassword(arguments.instanceId, arguments.userName, arguments.newPassword);
    } catch (Exception ex) {
      System.out.println("Failed to update password: " + ex.getMessage());
      ex.printStackTrace();
    }
  }

  class Arguments {
    private String userName;
    private String newPassword;
    private String database;
    private String databaseUserName;
    private String databasePassword;
    private int instanceId;
  }

}
