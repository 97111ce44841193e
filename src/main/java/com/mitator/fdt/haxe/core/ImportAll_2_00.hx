/*
 * Brings the commonly used standard library modules into one compilation, so that the type file
 * the compiler writes for it describes them. all_2_00.hxml compiles this class once per target.
 */
import haxe.Serializer;
import haxe.Template;
import haxe.Timer;
import haxe.Unserializer;
import haxe.io.Bytes;
import haxe.io.BytesBuffer;
#if neko
import neko.FileSystem;
import neko.Lib;
import neko.io.File;
#end
#if js
import js.Lib;
#end
#if flash9
import flash.Lib;
import flash.display.MovieClip;
import flash.display.Sprite;
import flash.events.Event;
#end
#if php
import php.Lib;
#end

class ImportAll {
	static function main() {
	}
}
