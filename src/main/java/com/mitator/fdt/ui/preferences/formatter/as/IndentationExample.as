package shapes {
import flash.display.Sprite;
public class Circle extends Sprite {
private var _radius:Number;
public function get radius():Number {
return _radius;
}
public function set radius(value:Number):void {
_radius = value;
}
public function grow(steps:int):void {
for (var i:int = 0; i < steps; i++) {
if (i % 2 == 0) {
_radius += 1;
} else {
_radius += 2;
}
}
while (_radius > 100) {
_radius--;
}
do {
_radius++;
} while (_radius < 1);
switch (steps) {
case 0:
trace("none");
break;
default:
trace("some");
}
try {
draw();
} catch (e:Error) {
trace(e.message);
} finally {
trace("done");
}
}
private function draw():void {
graphics.drawCircle(0, 0, _radius);
}
}
}
