/*
 * Builds an adt "-certificate" command line from the values set through the setters, runs it from
 * the project's SDK bin directory and turns the result into a message string. All setters used
 * here should be called before createCertificate. Org unit, org name and country are left out when
 * null or empty; common name, key type, path and password are always appended. The process output
 * is read and discarded, and the exit code then picks the message.
 */
package com.mitator.fdt.core.launch.air;

import com.mitator.fdt.core.FDTCorePlugin;
import com.mitator.fdt.core.util.KeyUtil;
import com.mitator.fdt.core.util.os.OSUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.eclipse.core.resources.IProject;

public class AirCertificateBuilder {
	private String certname;
	private String path;
	private String org_name;
	private String org_unit;
	private String country;
	private String password;
	/**
	 * Defaults to RSA_1024 unless setKeyType is called; its type string becomes the positional
	 * key-type argument of adt.
	 */
	private KeyUtil.KeyType keyType       = KeyUtil.KeyType.RSA_1024;
	
	public AirCertificateBuilder() {
	}
	
	public String createCertificate(IProject project) {
		String returnStr = "";
		
		try {
			String sdkPath = FDTCorePlugin.getDefault()
			.getSdkPreference().getProjectSdkLocation(project.getName());
			String adtPath = sdkPath + File.separator + "bin"
			+ File.separator + ((OSUtil.isWindows()) ? "adt.bat" : "adt");
			
			// A missing adt throws here, and the catch below turns it into the generic failure
			// message.
			if (!new File(adtPath).exists()) {
				throw new Exception("No adt in shipped Flex SDK found!");
			}
						
			// fill the params for the adt call
			ArrayList<String> paramList = new ArrayList<String>();
			
			// On non-Windows systems the adt script is run through sh rather than executed
			// directly.
			if (!OSUtil.isWindows())
				paramList.add("sh");
			
			paramList.add(adtPath);
			paramList.add("-certificate");
			
			paramList.add("-cn");
			paramList.add(certname);
			
			if (org_unit != null && org_unit.length() > 0) {
				paramList.add("-ou");
				paramList.add(org_unit);
			}
			
			if (org_name != null && org_name.length() > 0) {
				paramList.add("-o");
				paramList.add(org_name);
			}
			
			if (country != null && country.length() > 0) {
				paramList.add("-c");
				paramList.add(country);
			}
			
			// Key type, output path and password come last, after the optional flags, for example:
			// sh adt -certificate -cn App -c DE <type> <path> <password>.
			paramList.add(keyType.type);
			paramList.add(path);
			paramList.add(password);
			
			String[] params = new String[paramList.size()];
			for (int i = 0; i < params.length; i++)
				params[i] = paramList.get(i);
			paramList.clear();

			// Stderr is merged into stdout so that the single read loop below drains both streams.
			Process p = new ProcessBuilder(params).redirectErrorStream(true).start();
			InputStream in = p.getInputStream();
			try {
				// Stdin is closed so adt sees end of input at once.
				p.getOutputStream().close();
				byte[] buf = new byte[1024];
				while (in.read(buf) != -1) {
				}
			} finally {
				in.close();
				p.getErrorStream().close();
			}
			
			// wait for the creation to finish
			if (p.waitFor() != 0) {
				// Any nonzero exit code gives the failure message; exit code zero gives a success
				// message with the certificate path.
				returnStr = "Could not create the certificate";
			} else {
				returnStr = "Certificate was created: " + path;
			}
			
		} catch (IOException e1) {
			FDTCorePlugin.log(e1);
			returnStr = "Could not create the certificate";
		} catch (Exception e) {
			// Also catches a missing adt and an interrupted waitFor; each is logged and reported
			// with the same failure message.
			FDTCorePlugin.log(e);
			returnStr = "Could not create the certificate";
		}
		
		return returnStr;
	}
	
	/**
	 * @param keyType
	 *            The keyType to set.
	 */
	public void setKeyType(KeyUtil.KeyType keyType) {
		this.keyType = keyType;
	}
	
	/**
	 * @param password
	 *            The password to set.
	 */
	public void setPassword(String password) {
		this.password = password;
	}
	
	public void setCertname(String certname) {
		this.certname = certname;
	}
	
	public void setOrg_name(String org_name) {
		this.org_name = org_name;
	}
	
	public void setOrg_unit(String org_unit) {
		this.org_unit = org_unit;
	}
	
	public void setCountry(String country) {
		this.country = country;
	}
	
	public void setPath(String path) {
		this.path = path;
	}
}
