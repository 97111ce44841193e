package shapes {
import flash.display.Shape;
import flash.display.Sprite;
public class Triangle extends Sprite {
private var base:Number;
private var height:Number;



public function Triangle() {
base = 1;
height = 1;
}
public function area():Number {
return base * height / 2;
}
}
}
