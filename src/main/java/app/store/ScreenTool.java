/*
 * Keeps collectible tools in a Vector and spawns them at a point through Tool.spawn. Each frame,
 * updateAndDraw checks each live tool against canvas.role, then draws it, and removes dead ones.
 */
package app.store;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class ScreenTool {
	private Vector tools;
	private GameCanvas canvas;
	
	public ScreenTool(GameCanvas c){
		tools=new Vector();
		canvas=c;
	}
	
	public void clear(){
		tools.removeAllElements();
	}
	
	public void updateAndDraw(Graphics g){
		for(int i=0;i<tools.size();){
			Tool k=(Tool)tools.elementAt(i);
			if(k.alive){
				// Collection is checked before rendering.
				k.collectBy(canvas.role);
				k.render(g);
				tools.setElementAt(k, i);
				i++;
			}else{
				tools.removeElementAt(i);
			}
		}
	}
			
	private void add(Tool t){
		tools.addElement(t);
	}
	
	public void addAt(int x,int y){
		this.add(Tool.spawn(x,y));
	}
}
