/*
 * Loads one UTF-8 properties file and serves trimmed values by key. It reads from the filesystem
 * path if that exists and otherwise from a classpath resource. A file found in neither place
 * leaves the set empty, so every lookup returns null or false.
 */
package com.lordavex.security.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.MessageFormat;
import java.util.Properties;

import org.apache.log4j.Logger;

public class ConfigUtil {
	private String propertyFile;

	private Properties properties = null;
	private static Logger log = Logger.getLogger(ConfigUtil.class);

	public ConfigUtil(String propertyFileName) {
		propertyFile = propertyFileName;
		InputStream in = null;
		try {
			File config_file_path = new File(propertyFile);
			if (config_file_path.exists()) {
				in = new FileInputStream(config_file_path);
			} else {
				in = ConfigUtil.class.getClassLoader().getResourceAsStream(propertyFile);
			}

		} catch (FileNotFoundException e1) {
			System.out.println("config file not found " + propertyFile);
		}
		properties = new Properties();
		try {
			if (in == null) {
				System.out.println("config file not found " + propertyFile);
			} else {
				InputStreamReader inr = new InputStreamReader(in, "UTF-8");
				properties.load(inr);
				inr.close();
				in.close();
			}
		} catch (IOException e) {
			log.error("error", e);
		}
	}

	public String getValueWithParams(String key, String... params) {
		try {
			// Fills {0}, {1} placeholders from params, e.g. "Hi {0}" with "Ann" gives "Hi Ann". A
			// missing key gives a null pattern, which throws inside the try and ends in the log
			// and a null return.
			String value = MessageFormat.format(properties.getProperty(key), (Object[])params);
			if(value != null){
				value = value.trim();
			}
			return value;
		} catch (Exception e) {
			log.error("error", e);
		}
		return null;
	}

	public String getStringValue(String key) {
		try {
			String value = properties.getProperty(key);
			if (value != null) {
				value = value.trim();
			}
			return value;
		} catch (Exception e) {
			log.error("error", e);
		}
		return null;
	}

	public Boolean getBooleanValue(String key) {
		try {
			String value = getStringValue(key);
			// Blank or missing values give false; otherwise only "true" in any letter case gives
			// true.
			if (StringUtils.isNotBlank(value)) {
				return Boolean.parseBoolean(value);
			}
		} catch (Exception e) {
			log.error("error", e);
		}
		return false;
	}
}
