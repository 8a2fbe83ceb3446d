/*
 * Loads a properties file once per instance and serves trimmed string values from it. The file is
 * looked up first as a path relative to the working directory, then as a classpath resource. A
 * missing file or a read error is reported but not thrown. The instance is then left with empty or
 * partly loaded Properties, and lookups of absent keys return null.
 */
package com.lordavex.security.common;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.apache.log4j.Logger;

public class JDBCConfiguration {
    private Properties properties;
    private static Logger log = Logger.getLogger(JDBCConfiguration.class);

    /**
     * With no argument, the default file name is used.
     */
    public JDBCConfiguration() {
        this("bonc-jdbc.properties");
    }

    public JDBCConfiguration(String propertyFile) {
        this.initialConfig(propertyFile);
    }

    private void initialConfig(String propertyFile) {
        InputStream in = null;

        try {
            File configFile = new File(propertyFile);
            // A file on disk takes precedence over a classpath resource with the same name.
            if(configFile.exists()) {
                in = new FileInputStream(configFile);
            } else {
                in = JDBCConfiguration.class.getClassLoader().getResourceAsStream(propertyFile);
            }
        } catch (FileNotFoundException e) {
            // Reached only if the file cannot be opened after exists() returned true. The stream
            // stays null, so the later null check prints the same message again.
            System.out.println("config file not found " + propertyFile);
        }

        // Created even when no stream was found, so getStringValue can query it without a null
        // check.
        this.properties = new Properties();

        try {
            if(in == null) {
                System.out.println("config file not found " + propertyFile);
            } else {
                try {
                    this.properties.load(in);
                } finally {
                    // Closed in finally, so the stream is released even when load throws.
                    in.close();
                }
            }
        } catch (IOException e) {
            log.error("error", e);
        }

    }

    public String getStringValue(String key) {
        try {
            String value = this.properties.getProperty(key);
            if(value != null) {
                // Surrounding whitespace is dropped, so " abc " becomes "abc". A missing key stays
                // null.
                value = value.trim();
            }

            return value;
        } catch (Exception e) {
            log.error("error", e);
            return null;
        }
    }

}
