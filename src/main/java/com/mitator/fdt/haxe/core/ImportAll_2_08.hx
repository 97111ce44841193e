/*
 * Brings the commonly used standard library modules into one compilation, so that the type file
 * the compiler writes for it describes them. all_2_08.hxml compiles this class once per target.
 */
import haxe.CallStack;
import haxe.Http;
import haxe.Int64;
import haxe.Json;
import haxe.Log;
import haxe.Resource;
import haxe.Serializer;
import haxe.Template;
import haxe.Timer;
import haxe.Unserializer;
import haxe.crypto.Base64;
import haxe.crypto.Md5;
import haxe.crypto.Sha1;
import haxe.ds.BalancedTree;
import haxe.ds.GenericStack;
import haxe.ds.IntMap;
import haxe.ds.ObjectMap;
import haxe.ds.Option;
import haxe.ds.StringMap;
import haxe.ds.Vector;
import haxe.io.Bytes;
import haxe.io.BytesBuffer;
import haxe.io.BytesInput;
import haxe.io.BytesOutput;
import haxe.io.Path;
import haxe.io.StringInput;
import haxe.xml.Access;
import haxe.xml.Parser;
import haxe.xml.Printer;
#if sys
import sys.FileSystem;
import sys.io.File;
import sys.io.Process;
import sys.net.Host;
import sys.net.Socket;
#end
#if js
import js.Browser;
import js.Lib;
import js.html.CanvasElement;
import js.html.Document;
import js.html.Element;
import js.html.XMLHttpRequest;
#end
#if flash
import flash.Lib;
import flash.display.Bitmap;
import flash.display.BitmapData;
import flash.display.MovieClip;
import flash.display.Sprite;
import flash.display.Stage;
import flash.events.Event;
import flash.events.MouseEvent;
import flash.net.URLLoader;
import flash.net.URLRequest;
import flash.text.TextField;
#end
#if neko
import neko.Lib;
#end
#if php
import php.Lib;
#end
#if cpp
import cpp.Lib;
#end

class ImportAll {
	static function main() {
	}
}
