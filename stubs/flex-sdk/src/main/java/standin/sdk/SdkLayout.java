// Part of the stand-in Flex SDK (not served anywhere): fills the SDK folder with its libraries.
package standin.sdk;

import flex2.tools.oem.internal.Settings;
import flex2.tools.oem.internal.SwfWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Writes the SWCs of the stand-in SDK (frameworks/libs/..., frameworks/locale/en_US/...): each a
 * valid SWC whose catalog declares a few of the definitions the real library holds and whose
 * library.swf is an empty one-frame SWF. The stand-in compiler only checks that libraries are
 * readable SWCs; it does not link their code.
 */
public class SdkLayout {

	private static final String[][] LIBRARIES = {
			{ "frameworks/libs/player/11.1/playerglobal.swc", "Object", "String", "Number", "int", "uint", "Boolean",
					"Array", "Function", "Class", "Error", "Date", "Math", "RegExp", "XML", "XMLList", "Namespace",
					"QName", "trace", "flash.display:Sprite", "flash.display:MovieClip", "flash.display:Stage",
					"flash.display:DisplayObject", "flash.events:Event", "flash.events:EventDispatcher",
					"flash.text:TextField", "flash.utils:ByteArray", "flash.net:URLLoader", "flash.net:URLRequest" },
			{ "frameworks/libs/air/airglobal.swc", "Object", "String", "flash.display:Sprite",
					"flash.desktop:NativeApplication", "flash.filesystem:File", "flash.display:NativeWindow" },
			{ "frameworks/libs/air/aircore.swc", "mx.core:WindowedApplication" },
			{ "frameworks/libs/air/applicationupdater.swc", "air.update:ApplicationUpdater" },
			{ "frameworks/libs/framework.swc", "mx.core:UIComponent", "mx.core:FlexGlobals",
					"mx.events:FlexEvent", "mx.collections:ArrayCollection" },
			{ "frameworks/libs/spark.swc", "spark.components:Application", "spark.components:Button",
					"spark.components:Group", "spark.components:Label" },
			{ "frameworks/libs/sparkskins.swc", "spark.skins.spark:ApplicationSkin" },
			{ "frameworks/libs/textLayout.swc", "flashx.textLayout.elements:TextFlow" },
			{ "frameworks/libs/rpc.swc", "mx.rpc.http:HTTPService" },
			{ "frameworks/libs/osmf.swc", "org.osmf.media:MediaPlayer" },
			{ "frameworks/libs/mx/mx.swc", "mx.controls:Button", "mx.containers:Canvas" },
			{ "frameworks/libs/mobile/mobilecomponents.swc", "spark.components:ViewNavigatorApplication",
					"spark.components:View" },
			{ "frameworks/locale/en_US/framework_rb.swc" },
			{ "frameworks/locale/en_US/spark_rb.swc" },
			{ "frameworks/locale/en_US/rpc_rb.swc" } };

	public static void main(String[] args) throws IOException {
		File sdk = new File(args.length > 0 ? args[0] : ".");
		byte[] swf = SwfWriter.write(new Settings(), null);
		for (String[] library : LIBRARIES) {
			File file = new File(sdk, library[0]);
			file.getParentFile().mkdirs();
			writeSwc(file, library, swf);
		}
		new File(sdk, "frameworks/rsls").mkdirs();
		System.out.println("stand-in SDK libraries written to " + sdk.getAbsolutePath());
	}

	private static void writeSwc(File file, String[] library, byte[] swf) throws IOException {
		StringBuilder sb = new StringBuilder();
		sb.append("<?xml version=\"1.0\" encoding =\"utf-8\"?>\n");
		sb.append("<swc xmlns=\"http://www.adobe.com/flash/swccatalog/9\">\n");
		sb.append("  <versions>\n    <swc version=\"1.2\" />\n    <flex version=\"4.6.0\" build=\"23201\" minimumSupportedVersion=\"3.0.0\" />\n  </versions>\n");
		sb.append("  <features>\n    <feature-script-deps />\n    <feature-files />\n  </features>\n");
		sb.append("  <libraries>\n    <library path=\"library.swf\">\n");
		for (int i = 1; i < library.length; i++) {
			String id = library[i];
			String name = id.replace('.', '/').replace(':', '/');
			sb.append("      <script name=\"").append(name).append("\" mod=\"1320000000000\" >\n");
			sb.append("        <def id=\"").append(id).append("\" />\n");
			sb.append("      </script>\n");
		}
		sb.append("    </library>\n  </libraries>\n  <files>\n  </files>\n</swc>\n");
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file));
		try {
			zip.putNextEntry(new ZipEntry("catalog.xml"));
			zip.write(sb.toString().getBytes(StandardCharsets.UTF_8));
			zip.closeEntry();
			zip.putNextEntry(new ZipEntry("library.swf"));
			zip.write(swf);
			zip.closeEntry();
		} finally {
			zip.close();
		}
	}
}
