/*
 * Builds localized location-migration messages from a key and parameters, looking texts up in a
 * properties bundle beside this class.
 */
package com.hp.systinet.repository.location.migrate.l10n;

import java.util.Locale;
import java.util.ResourceBundle;

import org.hp.systinet.localization.L10n;

/**
 * Localized messages for the location migration.
 */
public class L10nLocationMigrate extends L10n {
    private static final long serialVersionUID = -6336652067419617383L;
    /**
     * Derived from the package name, so the bundle must be named locationmigratemessages inside
     * this class's package.
     */
    private static final String BUNDLE_NAME = L10nLocationMigrate.class.getPackage().getName() +
        ".locationmigratemessages";

    public L10nLocationMigrate(String key, Object... params) {
        super(key, params);
    }

    /**
     * ResourceBundle.getBundle throws MissingResourceException when no bundle matches the locale
     * or its fallbacks.
     */
    protected ResourceBundle getBundle(Locale locale) {
        return ResourceBundle.getBundle(BUNDLE_NAME, locale);
    }
}
