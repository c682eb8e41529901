// Stand-in for the platform: a localized message, its key and parameters, formatted from a bundle.
package org.hp.systinet.localization;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

public abstract class L10n implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String key;
    private final List<Object> params;

    protected L10n(String key, Object... params) {
        this.key = key;
        this.params = new ArrayList<Object>(Arrays.asList(params));
    }

    /** Adds a parameter, for chaining. */
    public L10n arg(Object param) {
        params.add(param);
        return this;
    }

    public String getString() {
        return MessageFormat.format(getBundle(Locale.getDefault()).getString(key), params.toArray());
    }

    public String toString() {
        return getString();
    }

    protected abstract ResourceBundle getBundle(Locale locale);
}
