// Part of the stand-in Flex SDK (not served anywhere): fills the SDK folder with its libraries.
package standin.sdk;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Writes the SWCs of the stand-in SDK (frameworks/libs/..., frameworks/locale/en_US/...): each a valid SWC whose
 * catalog lists its definitions and whose library.swf declares them in byte code (see {@link LibraryAbc} for the
 * lines below): the player's top-level classes and a few of its packages, and one class for each framework
 * definition. The stand-in compiler only checks that libraries are readable SWCs; it does not link their code.
 */
public class SdkLayout {

	/** The top-level classes and functions and some classes of the flash packages. */
	private static final String[] PLAYER = { "dynamic class Object", "  function hasOwnProperty(name:String=null):Boolean",
			"  function toString():String", "  function valueOf():Object", "dynamic class Class", "dynamic class Function",
			"  function apply(thisArg:*=null,argArray:*=null):*", "  function call(thisArg:*=null,...args):*",
			"final class Boolean", "  new(value:*=false)", "final class Number", "  new(value:*=0)",
			"  function toFixed(fractionDigits:uint=0):String", "final class int", "  new(value:*=0)", "final class uint",
			"  new(value:*=0)", "final class String", "  new(value:*=null)", "  get length:int",
			"  function charAt(index:Number=0):String", "  function indexOf(val:String=null,startIndex:Number=0):int",
			"  function split(delimiter:*=null,limit:Number=2147483647):Array",
			"  function substr(startIndex:Number=0,len:Number=2147483647):String",
			"  function replace(pattern:*,repl:Object):String", "  function toLowerCase():String",
			"  function toUpperCase():String", "  static function fromCharCode(...charCodes):String", "dynamic class Array",
			"  new(...values)", "  get length:uint", "  set length:uint", "  function push(...args):uint", "  function pop():*",
			"  function join(sep:*=null):String", "  function indexOf(searchElement:*,fromIndex:*=0):int",
			"  function slice(startIndex:*=0,endIndex:*=16777215):Array", "dynamic class Error", "  new(message:*=null,id:*=0)",
			"  var message:*", "  var name:*", "dynamic class ArgumentError extends Error",
			"dynamic class TypeError extends Error",
			"final class Date", "  new(...values)", "  function getTime():Number", "final class Math",
			"  static const PI:Number", "  static function abs(val:Number):Number", "  static function floor(val:Number):Number",
			"  static function round(val:Number):Number", "  static function sqrt(val:Number):Number",
			"  static function random():Number", "  static function max(val1:Number,val2:Number,...rest):Number",
			"  static function min(val1:Number,val2:Number,...rest):Number", "dynamic class RegExp",
			"  new(re:*=null,flags:*=null)", "  function test(s:String):Boolean", "final class XML",
			"  new(value:*=null)", "  function attribute(attributeName:*):XMLList", "  function children():XMLList",
			"  function length():int", "  function toXMLString():String", "final class XMLList", "  new(value:*=null)",
			"  function length():int", "final class Namespace", "  new(uriValue:*=null)", "  get uri:String",
			"final class QName", "  new(namespace:*=null,name:*=null)", "  get localName:String",
			"function trace(...arguments):void", "function isNaN(num:Number=0):Boolean",
			"function parseInt(str:String=null,radix:uint=0):Number", "const NaN:Number", "const Infinity:Number",
			"interface flash.events:IEventDispatcher",
			"  function addEventListener(type:String,listener:Function,useCapture:Boolean=false,priority:int=0,"
					+ "useWeakReference:Boolean=false):void",
			"  function dispatchEvent(event:flash.events:Event):Boolean", "class flash.events:Event",
			"  new(type:String,bubbles:Boolean=false,cancelable:Boolean=false)", "  get type:String",
			"  get target:Object", "  static const ADDED_TO_STAGE:String", "  static const COMPLETE:String",
			"  static const ENTER_FRAME:String", "class flash.events:EventDispatcher implements flash.events:IEventDispatcher",
			"  new(target:flash.events:IEventDispatcher=null)",
			"  function addEventListener(type:String,listener:Function,useCapture:Boolean=false,priority:int=0,"
					+ "useWeakReference:Boolean=false):void",
			"  function removeEventListener(type:String,listener:Function,useCapture:Boolean=false):void",
			"  function dispatchEvent(event:flash.events:Event):Boolean",
			"class flash.display:DisplayObject extends flash.events:EventDispatcher", "  get x:Number", "  set x:Number",
			"  get y:Number", "  set y:Number", "  get width:Number", "  set width:Number", "  get height:Number",
			"  set height:Number", "  get alpha:Number", "  set alpha:Number", "  get visible:Boolean",
			"  set visible:Boolean", "  get name:String", "  set name:String", "  get stage:flash.display:Stage",
			"  get parent:flash.display:DisplayObjectContainer",
			"class flash.display:InteractiveObject extends flash.display:DisplayObject",
			"class flash.display:DisplayObjectContainer extends flash.display:InteractiveObject",
			"  get numChildren:int", "  function addChild(child:flash.display:DisplayObject):flash.display:DisplayObject",
			"  function removeChild(child:flash.display:DisplayObject):flash.display:DisplayObject",
			"class flash.display:Sprite extends flash.display:DisplayObjectContainer",
			"  get graphics:flash.display:Graphics", "  get buttonMode:Boolean", "  set buttonMode:Boolean",
			"dynamic class flash.display:MovieClip extends flash.display:Sprite", "  function play():void",
			"  function stop():void", "  function gotoAndStop(frame:Object,scene:String=null):void",
			"class flash.display:Stage extends flash.display:DisplayObjectContainer", "  get stageWidth:int",
			"  get stageHeight:int", "final class flash.display:Graphics",
			"  function beginFill(color:uint,alpha:Number=1):void",
			"  function drawRect(x:Number,y:Number,width:Number,height:Number):void", "  function endFill():void",
			"  function clear():void", "class flash.text:TextField extends flash.display:InteractiveObject",
			"  get text:String", "  set text:String", "class flash.utils:ByteArray", "  get length:uint",
			"  set length:uint", "dynamic class flash.utils:Dictionary", "  new(weakKeys:Boolean=false)",
			"function flash.utils:getTimer():int", "class flash.net:URLRequest", "  new(url:String=null)",
			"  get url:String", "  set url:String", "class flash.net:URLLoader extends flash.events:EventDispatcher",
			"  new(request:flash.net:URLRequest=null)", "  var data:*", "  function load(request:flash.net:URLRequest):void" };

	/** The player's definitions and those of the AIR runtime. */
	private static final String[] AIR = {
			"final class flash.desktop:NativeApplication extends flash.events:EventDispatcher",
			"  static get nativeApplication:flash.desktop:NativeApplication", "  function exit(errorCode:int=0):void",
			"class flash.filesystem:File", "  new(path:String=null)", "  get nativePath:String",
			"  static get applicationDirectory:flash.filesystem:File",
			"class flash.display:NativeWindow extends flash.events:EventDispatcher", "  function close():void" };

	private static final String[][] LIBRARIES = { { "frameworks/libs/player/11.1/playerglobal.swc" },
			{ "frameworks/libs/air/airglobal.swc" }, { "frameworks/libs/air/aircore.swc",
					"class mx.core:WindowedApplication extends spark.components:Application" },
			{ "frameworks/libs/air/airframework.swc" }, { "frameworks/libs/air/airspark.swc" },
			{ "frameworks/libs/air/applicationupdater.swc",
					"class air.update:ApplicationUpdater extends flash.events:EventDispatcher" },
			{ "frameworks/libs/framework.swc", "class mx.core:UIComponent extends flash.display:Sprite",
					"class mx.core:FlexGlobals", "class mx.events:FlexEvent extends flash.events:Event",
					"class mx.collections:ArrayCollection extends flash.events:EventDispatcher" },
			{ "frameworks/libs/spark.swc", "class spark.components:Group extends mx.core:UIComponent",
					"class spark.components:Application extends spark.components:Group",
					"class spark.components:Button extends mx.core:UIComponent",
					"class spark.components:Label extends mx.core:UIComponent" },
			{ "frameworks/libs/sparkskins.swc", "class spark.skins.spark:ApplicationSkin extends mx.core:UIComponent" },
			{ "frameworks/libs/textLayout.swc", "class flashx.textLayout.elements:TextFlow" },
			{ "frameworks/libs/rpc.swc", "class mx.rpc.http:HTTPService extends flash.events:EventDispatcher" },
			{ "frameworks/libs/osmf.swc", "class org.osmf.media:MediaPlayer extends flash.events:EventDispatcher" },
			{ "frameworks/libs/mx/mx.swc", "class mx.controls:Button extends mx.core:UIComponent",
					"class mx.containers:Canvas extends mx.core:UIComponent" },
			{ "frameworks/libs/mobile/mobilecomponents.swc",
					"class spark.components:ViewNavigatorApplication extends spark.components:Application",
					"class spark.components:View extends spark.components:Group" },
			{ "frameworks/locale/en_US/framework_rb.swc" }, { "frameworks/locale/en_US/spark_rb.swc" },
			{ "frameworks/locale/en_US/rpc_rb.swc" } };

	public static void main(String[] args) throws IOException {
		File sdk = new File(args.length > 0 ? args[0] : ".");
		for (String[] library : LIBRARIES) {
			List<String> lines = new ArrayList<String>(Arrays.asList(library).subList(1, library.length));
			if (library[0].endsWith("global.swc")) {
				lines.addAll(Arrays.asList(PLAYER));
			}
			if (library[0].endsWith("airglobal.swc")) {
				lines.addAll(Arrays.asList(AIR));
			}
			File file = new File(sdk, library[0]);
			file.getParentFile().mkdirs();
			writeSwc(file, lines, LibraryAbc.swf(LibraryAbc.write(lines)));
		}
		new File(sdk, "frameworks/rsls").mkdirs();
		System.out.println("stand-in SDK libraries written to " + sdk.getAbsolutePath());
	}

	/** The ids of the definitions: "pkg:Name" or "Name". */
	private static List<String> definitions(List<String> lines) {
		List<String> ids = new ArrayList<String>();
		for (String line : lines) {
			if (line.startsWith(" ")) {
				continue;
			}
			String[] words = line.replaceFirst("^(dynamic|final) ", "").split(" ");
			String id = words[1];
			if (words[0].equals("function")) {
				id = id.substring(0, id.indexOf('('));
			} else if (words[0].equals("const")) {
				id = id.substring(0, id.lastIndexOf(':'));
			}
			ids.add(id);
		}
		return ids;
	}

	private static void writeSwc(File file, List<String> lines, byte[] swf) throws IOException {
		StringBuilder sb = new StringBuilder();
		sb.append("<?xml version=\"1.0\" encoding =\"utf-8\"?>\n");
		sb.append("<swc xmlns=\"http://www.adobe.com/flash/swccatalog/9\">\n");
		sb.append("  <versions>\n    <swc version=\"1.2\" />\n    <flex version=\"4.6.0\" build=\"23201\" minimumSupportedVersion=\"3.0.0\" />\n  </versions>\n");
		sb.append("  <features>\n    <feature-script-deps />\n    <feature-files />\n  </features>\n");
		sb.append("  <libraries>\n    <library path=\"library.swf\">\n");
		for (String id : definitions(lines)) {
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
