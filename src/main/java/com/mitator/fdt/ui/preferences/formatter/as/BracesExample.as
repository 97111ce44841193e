package shapes {
public class Square {
private var side:Number = 1;
public function get size():Number {
return side;
}
public function set size(value:Number):void {
side = value;
}
public function resize(steps:int):void {
var grow:Function = function(by:Number):void {
side += by;
};
for (var i:int = 0; i < steps; i++) {
grow(1);
}
if (side > 10) {
side = 10;
} else {
side = 1;
}
while (side > 5) {
side--;
}
do {
side++;
} while (side < 2);
with (this) {
side = 3;
}
try {
grow(0);
} catch (e:Error) {
side = 0;
} finally {
side++;
}
switch (steps) {
case 1: {
side = 1;
break;
}
}
}
}
}
