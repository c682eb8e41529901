/*
 * Command-line entry point: starts the shared bean factory, fetches the
 * ConflictingLocationResolver bean by its id, runs resolve() once, then releases the factory; any
 * command-line arguments are only logged at debug level.
 */
package com.hp.systinet.repository.location.migrate;

import com.hp.systinet.spring.BeanFactoryHelper;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ConflictingLocationResolverLauncher {
    private static final Log logger = LogFactory.getLog(ConflictingLocationResolverLauncher.class);

    public static void main(String[] args) throws Exception {
        BeanFactoryHelper.use();
        ConflictingLocationResolver conflictingLocationResolver =
            (ConflictingLocationResolver) BeanFactoryHelper.getBean(ConflictingLocationResolver.BEAN_ID);
        if (args.length != 0) {
            logger.debug("ignoring command line arguments " + args[0] + ",...");
        }
        conflictingLocationResolver.resolve();
        BeanFactoryHelper.release();
    }
}
