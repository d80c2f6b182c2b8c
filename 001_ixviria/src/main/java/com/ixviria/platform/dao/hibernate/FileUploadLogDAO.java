/*
 * Looks up file-upload log records through Criteria, an HQL aggregate and named queries declared
 * in the mapping files. Unlike the event-log DAO, it is not a singleton. Each single-record lookup
 * returns the first match, or null when nothing matches.
 */
package com.ixviria.platform.dao.hibernate;

import com.ixviria.Log;
import com.ixviria.platform.exception.IntegrationException;
import com.ixviria.platform.vo.FileUploadLogVO;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;

public class FileUploadLogDAO extends HibernateDAO {

    private static final Logger log = Log.getLogger( FileUploadLogDAO.class );

    /**
     * Passes an empty criteria list, so this method adds no filter of its own.
     */
    public List findAll() throws IntegrationException {
        List list = new ArrayList();
        return super.query( list, FileUploadLogVO.class );
    }

    @Override
    protected Object initialize(Object object) throws IntegrationException {
        return object;
    }

    public FileUploadLogVO get(int id) throws IntegrationException {
        return (FileUploadLogVO) super.get( id, FileUploadLogVO.class );
    }

    public FileUploadLogVO create(FileUploadLogVO vo) throws IntegrationException {
        return (FileUploadLogVO) super.create( vo );
    }

    /**
     * Filters by fileType and sorts by fileUploadTime descending, so the first element is the most
     * recent upload of that type. Returns null when no upload of that type exists.
     */
    public FileUploadLogVO getLastFileUploadVO(String fileType) throws IntegrationException {

        FileUploadLogVO vo = null;
        List list = new ArrayList();
        list.add( Restrictions.eq( "fileType", fileType ) );
        list.add( Order.desc( "fileUploadTime" ) );
        list = super.query( list, FileUploadLogVO.class );

        if ( list == null || list.size() == 0 ) {
            vo = null;
        } else {
            Iterator iter = list.iterator();
            vo = (FileUploadLogVO) iter.next();
        }
        return vo;

    }

    /**
     * select max(...) returns one row, so a result with more than one row is rejected. The single
     * value is cast to Integer.
     */
    public Integer getMaxId() throws IntegrationException {

        // Finds the highest id number in the table.

        String hqlString = "select max(FileUploadLogVO.id) from FileUploadLogVO FileUploadLogVO";
        List resultList = execute( hqlString, FileUploadLogVO.class );
        if ( resultList.size() > 1 ) {
            throw new IntegrationException( "The hql aggregate query should return 1 result: " + hqlString + " not: "
                    + resultList );
        }
        if ( log.isDebugEnabled() ) {
            log.debug( resultList.get( 0 ).getClass() );
        }
        return (Integer) resultList.get( 0 );
    }

    /**
     * Binds fileName as the single positional parameter of the named query. Returns the first
     * match, or logs a warning and returns null.
     */
    public FileUploadLogVO getFileUploadLogByFileName(String fileName) throws IntegrationException {

        List parameters = new ArrayList();
        FileUploadLogVO fileUploadLogVO = null;

        parameters.add( fileName );
        List results = executeNamedQuery( "getFileUploadLogByFileName", parameters );
        if ( !results.isEmpty() )
            fileUploadLogVO = (FileUploadLogVO) results.get( 0 );
        else {
            log.warn( "Didn't find any log entries for fileName: " + fileName );
            fileUploadLogVO = null;
        }
        return fileUploadLogVO;
    }

    /**
     * The id is boxed to an Integer and bound as the single positional parameter of the named
     * query. As with the file-name lookup, it returns the first match, or null after a warning.
     */
    public FileUploadLogVO getFileUploadLogById(int id) throws IntegrationException {

        List parameters = new ArrayList();
        FileUploadLogVO fileUploadLogVO = null;
        Integer intID = null;
        intID = new Integer( id );
        parameters.add( intID );

        List results = executeNamedQuery( "getFileUploadLogById", parameters );
        if ( !results.isEmpty() )
            fileUploadLogVO = (FileUploadLogVO) results.get( 0 );
        else {
            log.warn( "Didn't find any log entries for id: " + id );
            fileUploadLogVO = null;
        }
        return fileUploadLogVO;
    }

}
