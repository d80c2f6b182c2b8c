package com.ixviria.platform.displaytag;

import org.displaytag.properties.SortOrderEnum;

/**
 * helper class to handle pagination tasks
 * 
 *
 */
public class PaginationHelper {

    private static PaginationHelper instance;

    /**
     * gets instance of the class
     *  
     * @return an instance
     */
    public synchronized static PaginationHelper getInstance() {
        if (instance == null) {
            instance = new PaginationHelper();
        }
        return instance;
    }

    /**
     * returns enum of sort order enum
     * @param dir parameter
     * @return sort order enum
     */
    public static SortOrderEnum getSortEnum(String dir) {
        SortOrderEnum sort = null;
        if (dir.equals("asc")) {
            sort = SortOrderEnum.ASCENDING;
        } else if (dir.equals("desc")) {
            sort = SortOrderEnum.DESCENDING;
        }
        return sort;
    }

    /**
     * returns sql "order by" string
     * @param criterion column name
     * @param dir order direction
     * @param alias alias
     * @return formatted order by as string
     */
    public static String getOrderBy(String criterion, SortOrderEnum dir, String alias) {
        StringBuilder sb = new StringBuilder();
        sb.append("order by ");
        if (criterion != null && isPropertyPath(criterion)) {
            sb.append(alias + "." + criterion + " ");
            if (dir != null && dir.equals(SortOrderEnum.DESCENDING)) {
                sb.append("desc ");
            }
        } else {
            //default
            sb.append(alias + ".id desc ");
        }
        return sb.toString();
    }

    /**
     * checks that the given value is a property name or a dotted property path
     * @param value value to check
     * @return true if every part of the value is an identifier
     */
    private static boolean isPropertyPath(String value) {
        if (value.length() == 0) {
            return false;
        }
        for (String part : value.split("\\.", -1)) {
            if (part.length() == 0 || !Character.isJavaIdentifierStart(part.charAt(0))) {
                return false;
            }
            for (int i = 1; i < part.length(); i++) {
                char c = part.charAt(i);
                if (!Character.isJavaIdentifierPart(c) || Character.isIdentifierIgnorable(c)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * returns sql "order by" string
     * @param fieldNumber column number
     * @param dir order direction
     * @return formatted order by as string
     */
    public static String getOrderBy(int fieldNumber, SortOrderEnum dir) {
        StringBuilder sb = new StringBuilder();

        sb.append("order by " + fieldNumber);

        if (dir != null && dir.equals(SortOrderEnum.DESCENDING)) {
            sb.append(" desc ");
        }
        return sb.toString();
    }
}
