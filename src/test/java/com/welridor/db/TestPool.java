package com.welridor.db;

import java.util.Arrays;

import org.logicalcobwebs.proxool.ProxoolFacade;
import org.logicalcobwebs.proxool.configuration.JAXPConfigurator;

/** Configures Proxool from the webapp's own WEB-INF/proxool.xml, once per JVM. */
public class TestPool {
    public static synchronized void configure() throws Exception {
        // Every test class calls this; the check keeps the pool from being registered twice in one
        // JVM.
        if (!Arrays.asList(ProxoolFacade.getAliases()).contains("gwalldb")) {
            JAXPConfigurator.configure("src/main/webapp/WEB-INF/proxool.xml", false);
        }
    }
}
