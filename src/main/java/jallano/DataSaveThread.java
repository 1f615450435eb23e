/*
 * Queues typed byte payloads and writes them through RmsUtils on a background thread, one element
 * at a time in arrival order. save appends to the shared vector and, when no worker is running,
 * sets doSave and starts a new thread. run drains the vector until it finds it empty, then clears
 * doSave so the next save starts a fresh thread.
 */
package jallano;

import java.util.Vector;

import util.RmsUtils;

public class DataSaveThread implements Runnable{
	public static final int REAL_HEAD=1;
	public static final int MAP_IMG=2;
	public static final int MAP_BIN=3;
	public static final int SPRITE_BIN=4;
	public static final int SPRITE_IMG=5;
	public static final int ICON_IMG=6;
	public static final int FIGHT_SCENE=7;
	public static final int FIGHT_FRAME=9;
	public static final int FIGHT_SCENE_ID=10;
	private Vector saveV=new Vector(4,4);
	private boolean doSave=false;
	private Thread thread;
	public void run() {
		while(doSave){
			synchronized(this){
				// The empty check and the clearing of doSave happen under the same lock that save
				// uses, so an element added after the check starts a new thread.
				if(saveV.size()==0){
					doSave=false;
					break;
				}
			}
			
			DataElement de=(DataElement)saveV.elementAt(0);
			saveV.removeElementAt(0);
			// Only five type codes lead to a save call; an element of any other type is still
			// removed from the queue.
			if(de.type==REAL_HEAD)
				RmsUtils.saveRealHead(de.key, de.data);
			else if(de.type==MAP_BIN)
				RmsUtils.saveMapBin(de.key, de.data);
			else if(de.type==ICON_IMG)
				RmsUtils.saveIconImg(de.key, de.data);
			else if(de.type==FIGHT_SCENE)
				RmsUtils.saveFightScene(de.key, de.data);
			else if(de.type==FIGHT_SCENE_ID)
				RmsUtils.saveFightSceneID(de.key, de.data);
		}
	}
	public void save(int type,String key,byte[] data){
		DataElement de=new DataElement();
		de.type=type;
		de.key=key;
		de.data=data;
		synchronized(this){
			saveV.addElement(de);
			if(!doSave){
				doSave=true;
				thread=new Thread(this);
				thread.start();
			}
		}
	}
}
