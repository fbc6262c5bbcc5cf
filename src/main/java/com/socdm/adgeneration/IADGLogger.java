/*
 * Gives access to two Logger instances, a general one and a development one.
 */
package com.socdm.adgeneration;

import logging.Logger;

public interface IADGLogger {
    Logger getLogger();

    Logger getDevelopmentLogger();
}
