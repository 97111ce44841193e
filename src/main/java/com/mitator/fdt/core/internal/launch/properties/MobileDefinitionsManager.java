/*
 * Loads mobile definitions and devices lazily from mobile.xml in a user options directory and
 * answers lookups on them. The first synchronized getter brings the file up to date: it copies the
 * bundled mobile.xml resource over it when the file is missing or its version is below 1.2. The
 * file is then parsed into two cached lists. These lists are kept for the life of the manager, so
 * later edits to the file are not picked up. The device-map methods build a fresh map keyed by
 * device name from the cached list on each call.
 */
package com.mitator.fdt.core.internal.launch.properties;

import com.mitator.fdt.core.FDTCorePlugin;
import com.mitator.fdt.core.launch.properties.IMobileDefinition;
import com.mitator.fdt.core.launch.properties.IMobileDefinitionsManager;
import com.mitator.fdt.core.launch.properties.IMobileDevice;
import com.mitator.fdt.core.preferences.projectType.ISdkVersionRange;
import com.mitator.fdt.core.util.MobileUtil;
import com.mitator.fdt.core.util.VersionTools;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MobileDefinitionsManager implements IMobileDefinitionsManager {
	private static final String MOBILE_XML_VERSION = "1.2";
	private static final String MOBILE_XML = "mobile.xml";
	
	/**
	 * Directory that holds mobile.xml; the file is created there when absent.
	 */
	private File userOptionsBase;
	/**
	 * Null until the first read. Once assigned it stays non-null, even if parsing failed, so the
	 * file is read at most once.
	 */
	private List<IMobileDefinition> mdefs = null;
	private List<IMobileDevice> mdevs = null;

	public MobileDefinitionsManager(File userOptionsBase) {
		this.userOptionsBase = userOptionsBase;
	}

	/**
	 * @see IMobileDefinition
	 * @see com.mitator.fdt.core.launch.properties.IMobileDefinitionsManager#getMobileDefinition(java.lang.String,
	 *      com.mitator.fdt.core.util.MobileUtil.MobileDeviceType)
	 */
	@Override
	public synchronized IMobileDefinition getMobileDefinition(String airVersion,
			MobileUtil.MobileDeviceType deviceType) {
		readMobileFileIfNotAlreadyRead();
		// Returns the first definition, in file order, whose range covers airVersion and whose
		// device type matches. Returns null if none does.
		for (IMobileDefinition mp : mdefs) {
			ISdkVersionRange versionRange = mp.getAirSdkVersionRange();
			if (versionRange.covers(airVersion)
					&& mp.getDeviceType().equals(deviceType)) {
				return mp;
			}
		}
		return null;
	}

	/**
	 * @see IMobileDevice
	 */
	@Override
	public synchronized List<IMobileDevice> getMobileDevices() {
		readMobileFileIfNotAlreadyRead();
		// Returns the cached list itself, which the reader sorted by device name. Every caller
		// shares the same instance.
		return mdevs;
	}

	/**
	 * @see com.mitator.fdt.core.launch.properties.IMobileDefinitionsManager#getMobileDeviceMap()
	 */
	@Override
	public Map<String, IMobileDevice> getMobileDeviceMap() {
		// LinkedHashMap keeps the device list's name order. A later device with a duplicate name
		// replaces the earlier value but keeps its position.
		Map<String, IMobileDevice> map = new LinkedHashMap<String, IMobileDevice>();
		for (IMobileDevice dev : getMobileDevices()) {
			map.put(dev.getName(), dev);
		}
		return map;
	}

	/**
	 * @see com.mitator.fdt.core.launch.properties.IMobileDefinitionsManager#getMobileDeviceMap(com.mitator.fdt.core.util.MobileUtil.MobileDeviceType)
	 */
	@Override
	public Map<String, IMobileDevice> getMobileDeviceMap(MobileUtil.MobileDeviceType deviceType) {
		Map<String, IMobileDevice> map = new LinkedHashMap<String, IMobileDevice>();
		for (IMobileDevice dev : getMobileDevices()) {
			// Same as above, but only devices whose type equals deviceType are added.
			if (dev.getDeviceType().equals(deviceType)) {
				map.put(dev.getName(), dev);
			}
		}
		return map;
	}

	private void readMobileFileIfNotAlreadyRead() {
		if (mdefs == null || mdevs == null) {
			try {
				// Both lists are assigned before reading. A parse failure therefore leaves them
				// empty or partly filled, and the read is not retried.
				mdefs = new ArrayList<IMobileDefinition>();
				mdevs = new ArrayList<IMobileDevice>();
				readMobileFile(mdefs, mdevs);
			} catch (FileNotFoundException e) {
				FDTCorePlugin.log(e);
			}
		}
	}

	private List<IMobileDefinition> readMobileFile(
			List<IMobileDefinition> mdefs, List<IMobileDevice> mdevs)
			throws FileNotFoundException {
		File file = new File(userOptionsBase, MOBILE_XML);
		// The file is created or replaced before parsing, so the reader sees current content.
		initDefinitionFile(file);
		try {
			// Parse errors are logged, not thrown. Definitions and devices read before the error
			// stay in the lists.
			MobileDefinitionsReader.readMobileFile(file, mdefs, mdevs);
		} catch (Exception e) {
			FDTCorePlugin.log(e);
		}
		return new ArrayList<IMobileDefinition>();
	}

    private void initDefinitionFile(File file) {
        // Only a missing path gets the bundled copy. A path that exists but is not a regular file
        // is left untouched.
        if (!file.exists() || !file.isFile()) {
            if (!file.exists()) {
                createMobileDefinitions(file);
            }
            return;
        }

        String version = MobileDefinitionsReader.readMobileDefinitionsVersion(file);

        // A file with no readable version, or one older than 1.2 such as 1.1, is overwritten with
        // the bundled copy, which discards any local edits.
        if (version == null || !VersionTools.greaterOrEqual(version, MOBILE_XML_VERSION)) {
            createMobileDefinitions(file);
        }
    }

    private void createMobileDefinitions(File file) {
        try {
            // Loads mobile.xml from the classpath, relative to this class's package.
            InputStream input = MobileDefinitionsManager.class.getResourceAsStream(MOBILE_XML);
            try {
                createFile(input, file);
            } finally {
                if (input != null) {
                    input.close();
                }
            }
        } catch (IOException e) {
            FDTCorePlugin.log(e);
        }
    }
	
	private void createFile(InputStream input, File file) throws IOException {
		// Creates or truncates the target file before copying into it.
		OutputStream output = new FileOutputStream(file);
		try {
			byte[] buffer = new byte[10000];
			int len;
			do {
				// Copies in chunks of up to 10000 bytes until read reports end of stream with -1.
				len = input.read(buffer);
				if (len > 0) {
					output.write(buffer, 0, len);
				}
			} while (len > 0);
		} finally {
			output.close();
		}
	}
}
