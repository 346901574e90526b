/*
 * Passes system configuration reads straight through to SystemConfigurationDao: either all records
 * as a name-to-value map, or one value looked up by name.
 */
package com.quaretor.service;

import com.quaretor.dao.SystemConfigurationDao;

import java.util.Map;

public class SystemConfigurationService {
 
 private SystemConfigurationDao systemConfigurationDao =new SystemConfigurationDao();
 public Map<String, String> loadSystemConfigurationRecords()
 {
	 return systemConfigurationDao.selectSystemConfigurationRecords();
 }
 public String getSystemConfigurationValue(String configName)
 {
	 return systemConfigurationDao.getSystemConfigurationValue(configName);
 }
}
