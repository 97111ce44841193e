package {
	import flash.display.Sprite;

	[SWF(backgroundColor="${backgroundColor}", frameRate="${frameRate}", width="800", height="600")]
	public class Main extends Sprite {

		public function Main() {
			trace("${appTitle}");
		}
	}
}
