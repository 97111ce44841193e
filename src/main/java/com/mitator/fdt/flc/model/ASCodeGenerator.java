/*
 * Builds the source of an ActionScript class that embeds every font of a FontLibraryModel and
 * writes it as a .as file into the model's output folder. The constructor fixes the SDK major
 * version and the class name. generate then assembles the package line, the imports, one Embed
 * metadata line and Class variable per font, and a constructor that registers every variable
 * through Font.registerFont, and passes the text to save. Charset names come from XMLGlyphsLoader,
 * so its map must be loaded before generate runs.
 */
package com.mitator.fdt.flc.model;

import com.mitator.fdt.core.outermodel.FDTModel2;
import com.mitator.fdt.core.outermodel.ProjectModel;
import com.mitator.fdt.core.outermodel.SourceFolderModel;
import com.mitator.fdt.flc.Utils;
import com.mitator.fdt.flc.editor.Executor;
import com.mitator.fdt.flc.files.XMLGlyphsLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.text.MessageFormat;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.ui.console.MessageConsole;
import org.eclipse.ui.console.MessageConsoleStream;

@SuppressWarnings("restriction")
public class ASCodeGenerator
{
	private static final String SRC = "src";
	private static final String TAB = "\t";
	private static final String NL = "\n";
	
	/**
	 * Only SDK_4 adds the embedAsCFF attribute to each Embed line.
	 */
	private final static int SDK_4 = 0x01;
	private final static int SDK_3 = 0x00;

	private final FontLibraryModel model;
	
	private String asClassName;
	private int sdkVersion;
	private final IProject project;
	
	
	private boolean rndName = false;
	/**
	 * @param rndName <code>true</code> if the class should be generated with a random name
	 */
	public ASCodeGenerator(FontLibraryModel model, String sdkVerion, IProject project, boolean rndName)
	{
		this.project = project;
		this.rndName = rndName;
		// Only the first character decides: "4.6" selects SDK_4, while "3.5" or anything else
		// selects SDK_3; an empty string throws.
		String mainVersionNumber = sdkVerion.substring(0, 1);
		if ("4".contentEquals(mainVersionNumber))
			setSdkVersion(SDK_4);
		else
			setSdkVersion(SDK_3);
		// The random name is System.nanoTime in hex, e.g. 255 gives FontClass_ff.
		setASClassName(rndName ? "FontClass_"+Long.toString(System.nanoTime(), 16) : model.getLibraryName());
		this.model = model;
	}

	private void setSdkVersion(int sdkVersion)
	{
		this.sdkVersion = sdkVersion;
	}
	
	public int getSdkVersion()
	{
		return sdkVersion;
	}
	
	public File generate ()
	{
		MessageConsole console = Executor.findConsole("Font library creator - \"" + getModel().getLibraryName()+"\"");
		MessageConsoleStream msgout = console.newMessageStream();
		msgout.println("[Generate Action Script]");
		
		String as = generatePackageDeclaration()+NL;
		as += "{"+NL;
		as += TAB+"import mx.core.FontAsset;"+NL;
		as += TAB+"import flash.display.Sprite;"+NL;
		as += TAB+"import flash.system.Security;"+NL;
		as += TAB+"import flash.text.Font;"+NL;
		as += TAB+"import flash.utils.describeType;"+NL+NL;
		as += TAB + "public class " + getASClassName() + " extends Sprite"+NL;
		as += TAB+"{"+NL;		
				
		// With static variables off the placeholder is empty, giving "public  var".
		String staticModifier = getModel().isStaticVariablesEnabled() ? "static": "";
		for (FontType font : getModel().getFonts()) 
		{
            String range = "";
            String comment = "";
            // Charset id 0 means the whole font: no unicodeRange is written and the comment reads
            // "All".
            if (!font.getCharSetsIds().contains(Integer.valueOf(0))) {
            	range = font.returnPackedGlyphRanges().getRangeString();
            	for (Integer charSetId : font.getCharSetsIds()) {
            		// Every id must be in XMLGlyphsLoader's map; a missing one yields null and
            		// getName throws.
            		GlyphRange charSet = XMLGlyphsLoader.getCharsets().get(charSetId);
            		String csName = charSet.getName();
            		comment += csName + "; ";
            	}
            	
                String chars = font.getChars();
                // Stepping by Character.charCount walks code points, so a character outside the
                // Basic Multilingual Plane is converted once rather than as two surrogate halves.
                for (int index = 0; index < chars.length(); index += Character.charCount(chars.codePointAt(index))) {
                  int intValue = chars.codePointAt(index);
                  String unicode = Utils.toUnicode(intValue);
                  // A comma is added only when range already has text, so with no packed ranges
                  // and chars "ab" the two converted values are joined by a single comma.
                  range = range + (range.contentEquals("") ? unicode : new StringBuilder(",").append(unicode).toString());
                }
                comment += "chars=\"" + chars +"\"";
                // The leading comma lets the attribute drop straight into the {3} slot of the
                // Embed line; in the "All" case range stays empty.
                range = ", unicodeRange=\"" + range +"\"";
            } else {
            	comment += "All";
            	
            }
			
			
			String style = "";
			// Style 1 is bold, 2 is italic and 3 is both; any other value adds nothing.
			switch (font.getStyle())
			{
				case 1:
					style = ", fontWeight=\"bold\"";
					break;
				case 2:
					style = ", fontStyle=\"italic\"";
					break;
				case 3:
					style = ", fontWeight=\"bold\", fontStyle=\"italic\"";
					break;
				default:
					break;
			}
			String fontIdent = "";
			// Type 0 embeds an installed font by family and type 1 embeds a font file by path,
			// with backslashes turned to slashes; any other type leaves the first Embed argument
			// empty.
			switch (font.getEmbedType())
			{
				case 0:
					fontIdent = MessageFormat.format("systemFont=\"{0}\", mimeType=\"application/x-font\"", font.getFontFamily());
					break;
				case 1:
					fontIdent = MessageFormat.format("source=\"{0}\", mimeType=\"application/x-font-truetype\"", font.getFontPath().replace("\\", "/"));
					break;
				default:
					break;
			}
			as += TAB + TAB+MessageFormat.format("[Embed({0}, fontName=\"{1}\"{2}{3}{4})] // {5}",
					fontIdent,
					font.getId(),
					style,
					range, 
					getSdkVersion() == SDK_4 ? (", embedAsCFF=\""+String.valueOf(font.isEmbedAsCFF())+"\"") : "",
					comment
					)+NL;
			as += TAB + TAB+MessageFormat.format("public {0} var {1}:Class;", staticModifier, font.getId())+NL;
		}
		as += NL+TAB+TAB+"public function "+getASClassName()+"()"+NL;
		as += TAB+TAB+"{"+NL;
		as += TAB+TAB+TAB+"FontAsset;"+NL;
		as += TAB+TAB+TAB+"Security.allowDomain(\"*\");"+NL;
		as += TAB+TAB+TAB+"var xml:XML = describeType(this);"+NL;
		as += TAB+TAB+TAB+"for (var i:uint = 0; i < xml.variable.length(); i++)"+NL;
		as += TAB+TAB+TAB+"{"+NL;
		as += TAB+TAB+TAB+TAB+"Font.registerFont(this[xml.variable[i].@name]);"+NL;
		as += TAB+TAB+TAB+"}"+NL;
		as += TAB+TAB+"}"+NL;
		as += TAB+"}"+NL;
		as += "}";
		return save (as);
	}
	
	private String generatePackageDeclaration()
	{
		String outputFolder = getModel().getOutputFolder();
		String result = "";
		if (checkSourceFolder(outputFolder) && !isRndName()){
			String outputFolderStringCopy = new String(outputFolder);
			if (!outputFolder.contentEquals(SRC)) {
				String replaceFirst = outputFolderStringCopy.replaceFirst(".+?"+Utils.getFileSeparatorForRegex(), "");
				result = replaceFirst.replaceAll(Utils.getFileSeparatorForRegex(), ".");
			}
		}
		// The package comes from the output folder's path relative to the FDT source folder that
		// holds it, with slashes turned to dots: "src/fonts/lib" under source folder "src" gives
		// fonts.lib. Without a project model or a containing source folder, the default package is
		// used.
		IPath path = new Path (outputFolder);
		IResource resource = project.findMember(path);
		FDTModel2 instance = FDTModel2.getInstance();
		ProjectModel projectModel = instance.getProjectModel(project);
		if (projectModel != null)
		{
			SourceFolderModel sourceFolderOfResource = projectModel.getSourceFolderOfResource(resource);
			if (sourceFolderOfResource != null)
			{
				IContainer folder = sourceFolderOfResource.getFolder();
				IPath relative = path.makeRelativeTo(folder.getProjectRelativePath());
				result = relative.toString().replace("/", ".");
			} else
			{
				result = "";
			}
		} else
		{
			result = "";
		}
		// An empty result gives a bare "package", the ActionScript default package.
		return "package"+(result.equals("") ? "" : " "+result);
	}

	private boolean checkSourceFolder(String outputFolder) {
		return outputFolder.startsWith(SRC);
	}

	public FontLibraryModel getModel()
	{
		return model;
	}

	private File save(String asCode)
	{
		String encoding = "utf-8";
		// The output folder must exist as a project member; the file is named after the class.
		File file = new File(getProject().findMember(model.getOutputFolder()).getRawLocation().toOSString()+Utils.getFileSeparatorForRegex()+getASClassName() + ".as");
        Writer fw = null;
        try {
            // encoding is fixed to UTF-8, so the text is written as UTF-8 whatever the platform
            // default.
            fw = encoding == null ? new FileWriter(file) : new OutputStreamWriter(new FileOutputStream(file), encoding);
            
            fw.write(asCode);
            fw.flush();
            fw.close();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closes the writer when write or flush threw before the close above; closing an
            // already closed writer again has no effect.
            if (fw != null) {
                try {
                    fw.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // The File is returned even if writing failed, since errors are only printed.
        return file;
	}

	private String getASClassName()
	{
		return asClassName;
	}
	
	private void setASClassName(String className)
	{
		asClassName = className;
	}

	public IProject getProject()
	{
		return project;
	}
	
	public boolean isRndName() {
		return rndName;
	}
}
