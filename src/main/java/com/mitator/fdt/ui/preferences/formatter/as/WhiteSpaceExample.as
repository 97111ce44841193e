package shapes {
public class Rectangle {
private var width:Number=10;
private var height:Number=20;
public function area(scale:Number,offset:Number):Number {
var list:Array=[width,height];
var info:Object={w:width,h:height};
var big:Boolean=width>height&&height!=0;
var shifted:int=list.length<<2;
offset++;
return big?(width*height)*scale+offset:-offset/scale;
}
public function log():void {
trace(area(2,1),list());
}
private function list():Array {
return [1,2,3];
}
}
}
