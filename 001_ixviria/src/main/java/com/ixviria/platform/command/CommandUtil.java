package com.ixviria.platform.command;

import com.ixviria.platform.exception.CommandException;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;

import javax.servlet.http.HttpServletRequest;

public class CommandUtil
{

	/**
	 * Obtains the String parameter value from the request object for the specified name. If the parameter does not exist in the request object, throws an IllegalArgumentException
	 * 
	 * @param request
	 *           HttpServletRequest object
	 * @param parameterName
	 *           Name of parameter to get
	 * @return String the String value of the parameter
	 */
	public static String getRequestParameter(final HttpServletRequest request, final String parameterName)
	{
		String parameterValue = request.getParameter(parameterName);
		if(parameterValue == null)
		{
			throw new IllegalArgumentException("Parameter " + parameterName + " not found in request");
		}
		return parameterValue;
	}

	/**
	 * Obtains a int parameter value from the request object for the specified name. If the parameter does not exist in the request object, throws an IllegalArgumentException
	 * 
	 * @param request
	 *           HttpServletRequest object
	 * @param parameterName
	 *           Name of parameter to get
	 * @return integer of parameter's value
	 */
	public static int getRequestParameterAsInt(final HttpServletRequest request, final String parameterName)
	{
		String parameterValue = request.getParameter(parameterName);
		if(parameterValue == null)
		{
			throw new IllegalArgumentException("Parameter " + parameterName + " not found in request");
		}
		return Integer.parseInt(parameterValue);
	}

	/**
	 * Obtains a double parameter value from the request object for the specified name. If the parameter does not exist in the request object, throws an IllegalArgumentException
	 * 
	 * @param request
	 *           HttpServletRequest object
	 * @param parameterName
	 *           Name of the parameter to get
	 * @return double value of the parameter
	 */
	public static double getRequestParameterAsDouble(final HttpServletRequest request, final String parameterName)
	{
		String parameterValue = request.getParameter(parameterName);
		if(parameterValue == null)
		{
			throw new IllegalArgumentException("Parameter " + parameterName + " not found in request");
		}
		return Double.parseDouble(parameterValue);
	}

	/**
	 * Obtains a Date parameter value from the request and parse it. If the parameter does not exist in the request object, throws an IllegalArgumentException
	 * 
	 * @param request
	 *           HttpServletRequest object
	 * @param parameterName
	 *           Name of the parameter to obtain
	 * @return Date object representing the parameter
	 */
	public static Date getRequestParameterAsDate(final HttpServletRequest request, final String parameterName)
	{
		String parameterValue = request.getParameter(parameterName);
		if(parameterValue == null)
		{
			throw new IllegalArgumentException("Parameter " + parameterName + " not found in request");
		}
		return stringToDate(parameterValue);
	}
	
	/**
	 * Convert a date 
	 * @param dateString String representation of the date
	 * @return The converted date object
	 */
	public static Date stringToDate(final String dateString)
	{
		Date dateValue = null;
		// If no date is provided, return null
		if(dateString.trim().length() == 0)
		{
			return null;
		}

		// Parse the date
		DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.SHORT);
		try
		{
			dateValue = dateFormat.parse(dateString);
		} catch(ParseException e)
		{
			throw new IllegalArgumentException(e.getLocalizedMessage());
		}

		return dateValue;
	}

	public static float stringToFloat(final String floatString) throws CommandException
	{
		float lvFloatValue;
		
		// If no float is provided, return 0
		if(floatString.trim().length() == 0)
		{
			return 0;
		}
		
		// Convert to float
		try
		{
			lvFloatValue = Float.parseFloat(floatString);
		} catch(NumberFormatException e)
		{
			throw new CommandException("BaseCommand NumberFormatException", e);
		}
		
		return lvFloatValue;
	}
	
	public static int stringToInt(final String intString) throws CommandException
	{
		int lvIntValue;
		
		// If no int is provided, return 0
		if(intString.trim().length() == 0)
		{
			return 0;
		}
		
		// Convert to int
		try
		{
			lvIntValue = Integer.parseInt(intString);
		} catch(NumberFormatException e)
		{
			throw new CommandException("BaseCommand NumberFormatException", e);
		}
		
		return lvIntValue;
	}
	
}
