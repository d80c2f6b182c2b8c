/*
 * Looks up localized texts, either by localization id or by English text, through two in-memory
 * maps that sit in front of a LocalizationDAO. The find, get and save calls go straight to that
 * DAO, and any IntegrationException is wrapped in a BusinessException. Each cached lookup first
 * checks the localization.clear_cache property and empties both maps when it is "true". A cache
 * hit or a DAO result is then turned into one language's string by getText, which is keyed by the
 * Locale enum. The DAO and both maps are static, so every caller shares them.
 */
package com.ixviria.util;

import com.ixviria.platform.dao.hibernate.LocalizationDAO;
import com.ixviria.platform.exception.BusinessException;
import com.ixviria.platform.exception.IntegrationException;
import com.ixviria.platform.vo.LocalizationVO;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Utility class for returning localized strings.
 */
public class Localization
{

    private static final Logger log = Logger.getLogger(Localization.class);

    private static LocalizationDAO localizationDAO;

    public static final String SESSION_LOCALIZATION = "SESSION_LOCALIZATION";

    /**
     * Each map is wrapped with synchronizedMap, so single get and put calls from concurrent
     * requests are serialized.
     */
    public static final Map<String, LocalizationVO> idCache = Collections.synchronizedMap(new HashMap<String, LocalizationVO>());
    public static final Map<String, LocalizationVO> textCache = Collections.synchronizedMap(new HashMap<String, LocalizationVO>());
    private static final String CLEAR_CACHE = "localization.clear_cache";

    static
    {
        try
        {
            // The DAO is assigned before the count query, so a failing findAll only logs the error
            // and lookups still use the DAO.
            localizationDAO = new LocalizationDAO();
            log.info("The localization table contains " + localizationDAO.findAll().size() + " texts.");
        }
        catch (IntegrationException e)
        {
            log.error("Unable to find the number of texts in the localized table!");
        }
    }

    /**
     * Each constant carries a lower-case code, which toString returns and which parseLocale
     * compares against.
     */
    public enum Locale
    {
        EN("en"), DE("de"), SE("se"), PT("pt"), JP("jp"), ES("es"), GR("gr"), FR("fr"), L33T("l33t");

        private String value;

        Locale(String value)
        {
            this.value = value;
        }

        public String toString()
        {
            return value;
        }

        /**
         * Matching uses equals on the lower-case codes, so "de" gives DE, while "DE", "it" or null
         * all give EN.
         */
        public static Locale parseLocale(String s)
        {
            // static default
            if (s == null)
            {
                return EN;
            }
            if (s.equals(SE.toString()))
            {
                return SE;
            }
            if (s.equals(DE.toString()))
            {
                return DE;
            }
            if (s.equals(PT.toString()))
            {
                return PT;
            }
            if (s.equals(JP.toString()))
            {
                return JP;
            }
            if (s.equals(ES.toString()))
            {
                return ES;
            }
            if (s.equals(GR.toString()))
            {
                return GR;
            }
            if (s.equals(FR.toString()))
            {
                return FR;
            }
            if (s.equals(L33T.toString()))
            {
                return L33T;
            }


            return EN;
        }
    }

    /**
     * Returns a string based on the input id plus the provided locale
     *
     * @param locale
     * @param id
     * @return String
     */

    public static String getByLocalizationId(Locale locale, String id) throws BusinessException
    {
        try
        {
            LocalizationVO localizationVO = getFromIdCache(id);
            // On a miss, the DAO result is stored under the id. The next lookup for the same id is
            // then served from idCache, unless the clear-cache property empties the map first.
            if (localizationVO == null)
            {
                if (log.isDebugEnabled())
                {
                    log.debug("LocalizationVO with id='" + id + "' not found in cache.");
                }

                localizationVO = localizationDAO.getByLocalizationId(id);
                idCache.put(id, localizationVO);
            }

            return getText(locale, localizationVO);
        }
        catch (IntegrationException e)
        {
            throw new BusinessException(e);
        }
    }

    /**
     * Returns the equivalent locale string for the provided en (english) text
     *
     * @param locale
     * @param en
     * @return String
     */
    public static String getByText(Locale locale, String en) throws BusinessException
    {
        try
        {
            LocalizationVO localizationVO = getFromTextCache(en);

            if (localizationVO == null)
            {
                if (log.isDebugEnabled())
                {
                    log.debug("LocalizationVO with en='" + en + "' not found in cache.");
                }

                // Miss handling is the same as in the id lookup, but keyed by the English text
                // passed in.
                localizationVO = localizationDAO.getByText(en);
                textCache.put(en, localizationVO);
            }
            else
            {
                if (log.isDebugEnabled())
                {
                    log.debug("Returning localization text from cache");
                }
            }
            return getText(locale, localizationVO);
        }
        catch (IntegrationException e)
        {
            throw new BusinessException(e);
        }
    }

    /**
     * The property is read on every lookup. While it stays "true", both maps are emptied each
     * time, so every lookup reaches the DAO.
     */
    private static LocalizationVO getFromIdCache(String id)
    {
        // the caches are cleared first when the clear-cache property is set
        if ("true".equals(PropertiesLoader.getProperties().getProperty(CLEAR_CACHE)))
        {
            clearCache();
        }
        return idCache.get(id);
    }

    private static LocalizationVO getFromTextCache(String text)
    {
        // the caches are cleared first when the clear-cache property is set
        if ("true".equals(PropertiesLoader.getProperties().getProperty(CLEAR_CACHE)))
        {
            clearCache();
        }
        return textCache.get(text);
    }

    /**
     * Both maps are cleared together, so a clear triggered from either lookup also drops the other
     * lookup's entries.
     */
    private static void clearCache()
    {
        log.info("Clearing the caches.");
        idCache.clear();
        textCache.clear();
    }

    private static String getText(Locale locale, LocalizationVO localizationVO)
    {
        // A lookup that found no record gives null rather than an exception.
        if (localizationVO == null)
        {
            return null;
        }

        // The default branch returns the English text for any locale that has no case of its own.
        switch (locale)
        {
            case EN:
                return localizationVO.getEn();
            case DE:
                return localizationVO.getDe();
            case SE:
                return localizationVO.getSe();
            case PT:
                return localizationVO.getPt();
            case L33T:
                return localizationVO.getL33t();
            default:
                return localizationVO.getEn();
        }

    }

    /**
     * Return a list of all localizations.
     *
     * @return List<LocalizationVO>
     * @throws com.ixviria.platform.exception.BusinessException
     *
     */
    public static List<LocalizationVO> findAll() throws BusinessException
    {
        try
        {
            return localizationDAO.findAll();
        }
        catch (IntegrationException e)
        {
            throw new BusinessException(e);
        }
    }

    /**
     * Returns a localization record on a pk basis.
     *
     * @param id
     * @return LocalizationVO
     * @throws BusinessException
     */
    public static LocalizationVO getById(int id) throws BusinessException
    {
        try
        {
            return localizationDAO.getById(id);
        }
        catch (IntegrationException e)
        {
            throw new BusinessException(e);
        }
    }

    /**
     * Saves the localizationVO.
     *
     * @param localizationVO
     * @return LocalizationVO
     * @throws BusinessException
     */
    public static LocalizationVO save(LocalizationVO localizationVO) throws BusinessException
    {
        try
        {
            // An id of 0 marks a record that has not been stored yet. In that case create returns
            // the stored object, which replaces the argument; otherwise update runs and the
            // argument is returned as passed.
            if (localizationVO.getId() == 0)
            {
                localizationVO = localizationDAO.create(localizationVO);
            }
            else
            {
                localizationDAO.update(localizationVO);
            }

            return localizationVO;
        }
        catch (IntegrationException e)
        {
            throw new BusinessException(e);
        }
    }

}
