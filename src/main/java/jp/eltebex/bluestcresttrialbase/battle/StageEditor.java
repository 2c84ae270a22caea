/*
 * Runs an in-game stage editor on top of the stage state shared through GameMain: the tile array,
 * the chip sprite list and their counts. initScene builds the editor's buttons, preview strip,
 * counters and cursor, and spawns a sprite for each used placement of the loaded stage. update2
 * then runs once per frame. Each call reads one key code or touch and applies at most one edit in
 * the current mode (0 tile shapes, 1 chips, 2 and 3 the two gimmick slots of a tile). It then
 * redraws previews and cursor, lays the tiles out again when their sequence changed, prints the
 * stage after a set action and refreshes the counters. update2 dereferences the sprites that
 * initScene creates, so initScene must run first.
 */
package jp.eltebex.bluestcresttrialbase.battle;

import jp.eltebex.bluestcresttrialbase.ImageIds;
import jp.eltebex.bluestcresttrialbase.shot2.Sprite;
import jp.eltebex.bluestcresttrialbase.config.ChipImagesB;
import jp.eltebex.bluestcresttrialbase.config.IdTable;
import jp.eltebex.bluestcresttrialbase.config.LookupTable;
import jp.eltebex.bluestcresttrialbase.config.StageTable;
import jp.eltebex.bluestcresttrialbase.stage.FadeManager;
import jp.eltebex.bluestcresttrialbase.stage.StageManager;
import jp.eltebex.bluestcresttrialbase.stage2.GameMain;
import jp.eltebex.estive.android.gl.GLSurfaceViewManager;
import jp.eltebex.estive.android.gl.clock.NumberSprite;
import jp.eltebex.estive.android.gl.clock.TileSprite;
import jp.eltebex.estive.android.input.KeyState;
import jp.eltebex.estive.android.input.TouchInput;

/**
 * Every member is static and works on tiles, tileCount, allSprites, placements, removalQueue and
 * zoom, which are reached unqualified through GameMain. Editor state therefore lives in static
 * fields, not in instances.
 */
public class StageEditor extends GameMain {

	/**
	 * update2 writes these displays. indexCounter shows the selected tile and columnCounter the
	 * tile count. objectCounter shows the sprite count. typeThreeCounter shows the tier-3 chips
	 * plus gimmick slots of type 13, and typeTwelveCounter the gimmick slots of type 12.
	 * chainCounter shows the longest chain. modeSwitch shows the raw key code and typeTwoCounter
	 * the tier-2 chips.
	 */
	static private NumberSprite indexCounter;
	static private NumberSprite columnCounter;
	static private NumberSprite objectCounter;
	static private NumberSprite typeThreeCounter;
	static private NumberSprite typeTwelveCounter;
	static private NumberSprite chainCounter;
	static private NumberSprite modeSwitch;
	static private NumberSprite typeTwoCounter;
	/**
	 * In modes 0, 2 and 3 the cursor stays at (400, 0), with its texture picked by zoom. In mode 1
	 * it follows the chip slot, drawn 30 left of and 30 above the slot point.
	 */
	static public TileSprite cursor;
	
	/**
	 * The five preview sprites show selectedItem-2 through selectedItem+2 at x 260, 330, 400, 470
	 * and 540. A neighbour outside the current mode's item range gets the blank image.
	 */
	static public TileSprite previewLeftFar;
	
	static public TileSprite previewLeft;
	
	static public TileSprite previewCenter;
	
	static public TileSprite previewRight;
	
	static public TileSprite previewRightFar;
	/**
	 * update2 dims every mode icon to alpha 0.5 early in each frame and raises only the current
	 * editMode's icon to 1 at its end. The icons sit on the top-row touch areas that switch modes.
	 */
	static public TileSprite modeIconZero;
	static public TileSprite modeIconOne;
	static public TileSprite modeIconTwo;
	static public TileSprite modeIconThree;
	/**
	 * descriptionLabel and hintLabel sit at the corners of the insert and delete touch areas. They
	 * are retextured in every mode, so the images over those areas change with editMode.
	 */
	static public TileSprite descriptionLabel;

	static public TileSprite hintLabel;

	static public TileSprite background;

	/**
	 * Cursor index
	 */
	static public int selectedIndex = 0;
	
	/**
	 * Cursor index (chip sub-column, three per column)
	 */
	static public int selectedSubIndex = 0;
	
	/**
	 * Cursor height on the stage
	 */
	static public int cursorX = 0;
	
	/**
	 * Last action
	 */
	static public int lastAction = 0;

	/**
	 * Selected item
	 */
	static public int selectedItem = 0;
	
	/**
	 * Edit mode
	 */
	static public int editMode = 0;
	
	/**
	 * Resets editMode to 0 and selectedItem to 8, the same pair the mode-0 switch in update2 sets.
	 * It then creates and registers every editor sprite. It reads placements and placementCount,
	 * so those must already hold the stage to edit. Sprites created inline without a field are
	 * never touched again after this call.
	 */
	public static void initScene(){
		
		editMode = 0;
		selectedItem = 8;
		

		background = GLSurfaceViewManager.createSprite(65535, ImageIds.editorBackground,
				0, 0, 8, 8, 1);
		background.anchor = 305;
		GLSurfaceViewManager.spriteRenderer.add(background);

		
		// The cursor, previews and labels start with the blank image. They get real textures on
		// the first update2, which sets them every frame.
		cursor = GLSurfaceViewManager.createSprite(31, ImageIds.blank, 400, 0, false, 1);
		GLSurfaceViewManager.spriteRenderer.add(cursor);
		
		previewLeftFar = GLSurfaceViewManager.createSprite(31, ImageIds.blank, 260, 80, false, (float)0.5);
		GLSurfaceViewManager.spriteRenderer.add(previewLeftFar);
		
		previewLeft = GLSurfaceViewManager.createSprite(31, ImageIds.blank, 330, 80, false, (float)0.5);
		GLSurfaceViewManager.spriteRenderer.add(previewLeft);
		
		previewCenter = GLSurfaceViewManager.createSprite(31, ImageIds.blank, 400, 80, false, (float)0.9);
		GLSurfaceViewManager.spriteRenderer.add(previewCenter);
		
		previewRight = GLSurfaceViewManager.createSprite(31, ImageIds.blank, 470, 80, false, (float)0.5);
		GLSurfaceViewManager.spriteRenderer.add(previewRight);
		
		previewRightFar = GLSurfaceViewManager.createSprite(31, ImageIds.blank, 540, 80, false, (float)0.5);
		GLSurfaceViewManager.spriteRenderer.add(previewRightFar);


		// Each fixed button image is placed at the corner of the touch rectangle that update2
		// tests for it. For example, step back is at (0, 0) for rectangle (0,0,100,100), and set
		// is at (700, 300) for rectangle (700,300,800,400).
		GLSurfaceViewManager.spriteRenderer.add(GLSurfaceViewManager.createSprite(31, ImageIds.editorStepBack, 0, 0, false, 1));		


		GLSurfaceViewManager.spriteRenderer.add(GLSurfaceViewManager.createSprite(31, ImageIds.editorStepForward, 200, 0, false, 1));		
		
		GLSurfaceViewManager.spriteRenderer.add(GLSurfaceViewManager.createSprite(31, ImageIds.editorPreviousItem, 100, 150, false, 1));		
		
		GLSurfaceViewManager.spriteRenderer.add(GLSurfaceViewManager.createSprite(31, ImageIds.editorLeft, 0, 250, false, 1));		
		
		GLSurfaceViewManager.spriteRenderer.add(GLSurfaceViewManager.createSprite(31, ImageIds.editorRight, 200, 250, false, 1));		
		GLSurfaceViewManager.spriteRenderer.add(GLSurfaceViewManager.createSprite(31, ImageIds.editorNextItem, 100, 350, false, 1));		
		GLSurfaceViewManager.spriteRenderer.add(GLSurfaceViewManager.createSprite(31, ImageIds.editorSet, 700, 300, false, 1));		

		// The four mode icons line up with the mode touch rectangles starting at x 400, 500, 600
		// and 700 on y 0.
		modeIconZero = GLSurfaceViewManager.createSprite(33, ImageIds.editorModeColumn, 400, 0, false, 1);
		GLSurfaceViewManager.spriteRenderer.add(modeIconZero);		

		modeIconOne = GLSurfaceViewManager.createSprite(33, ImageIds.editorModeChip, 500, 0, false, 1);
		GLSurfaceViewManager.spriteRenderer.add(modeIconOne);		

		modeIconTwo = GLSurfaceViewManager.createSprite(33, ImageIds.editorModeFirstWall, 600, 0, false, 1);
		GLSurfaceViewManager.spriteRenderer.add(modeIconTwo);		

		modeIconThree = GLSurfaceViewManager.createSprite(33, ImageIds.editorModeSecondWall, 700, 0, false, 1);
		GLSurfaceViewManager.spriteRenderer.add(modeIconThree);		

		
		descriptionLabel = GLSurfaceViewManager.createSprite(31, ImageIds.blank, 400, 300, false, 1);
		GLSurfaceViewManager.spriteRenderer.add(descriptionLabel);		


		hintLabel = GLSurfaceViewManager.createSprite(31, ImageIds.blank, 550, 350, false, 1);
		GLSurfaceViewManager.spriteRenderer.add(hintLabel);		

		// The counters are only positioned here; their values are set every frame at the end of
		// update2.
		indexCounter = GLSurfaceViewManager.createAnimatedSprite(31, ImageIds.numberDigits,
				400, 5, 0, 4, 0, true, false, (float)0.8, true);
		GLSurfaceViewManager.spriteRenderer.add(indexCounter);

		columnCounter = GLSurfaceViewManager.createAnimatedSprite(31, ImageIds.numberDigits,
				400, 25, 0, 4, 0, true, false, (float)0.8, true);
		GLSurfaceViewManager.spriteRenderer.add(columnCounter);

		objectCounter = GLSurfaceViewManager.createAnimatedSprite(31, ImageIds.numberDigits,
				500, 5, 0, 3, 0, true, false, (float)0.8, true);
		GLSurfaceViewManager.spriteRenderer.add(objectCounter);
		
		// Despite its name, this display shows KeyState.current each frame, not the edit mode.
		modeSwitch = GLSurfaceViewManager.createAnimatedSprite(31, ImageIds.numberDigits,
				105, 255, 0, 3, 0, true, false, (float)0.8, true);
		modeSwitch.orientation = 2;
		modeSwitch.offsetX = 27;
		modeSwitch.offsetY = 10;
		
		GLSurfaceViewManager.spriteRenderer.add(modeSwitch);		

		typeTwoCounter= GLSurfaceViewManager.createAnimatedSprite(31, ImageIds.numberDigits,
				500, 25, 0, 1, 0, true, false, (float)0.8, true);
		GLSurfaceViewManager.spriteRenderer.add(typeTwoCounter);

		typeThreeCounter = GLSurfaceViewManager.createAnimatedSprite(31, ImageIds.numberDigits,
				600, 5, 0, 3, 0, true, false, (float)0.8, true);
		GLSurfaceViewManager.spriteRenderer.add(typeThreeCounter);		
		
		typeTwelveCounter = GLSurfaceViewManager.createAnimatedSprite(31, ImageIds.numberDigits,
				600, 25, 0, 3, 0, true, false, (float)0.8, true);
		GLSurfaceViewManager.spriteRenderer.add(typeTwelveCounter);		
		
		chainCounter = GLSurfaceViewManager.createAnimatedSprite(31, ImageIds.numberDigits,
				   0, 0, 0, 3, 0, true, false, (float)0.8, true);
		chainCounter.anchor = 8; 
		chainCounter.orientation = 2; 
		GLSurfaceViewManager.spriteRenderer.add(chainCounter);
		
		// spawn the chips of the loaded stage
		for(int i=0;i<placementCount;i++){
			// Only used placements with a nonzero kind become sprites. The second argument is true
			// exactly when rank is 1 or 2, and the rank itself is passed on as well.
			if(placements[i].used && placements[i].kind>0){
				spawnSprite(placements[i].kind,
						(placements[i].rank==2 || placements[i].rank==1),
						placements[i].rank,
						enemyTeam,
						placements[i].x,
						placements[i].y,
						false,true);
			}
			
		}
		
		// The editor opens with the same zoomToPoint call that the zoom key issues when zoom
		// equals 1.
		FadeManager.setMode(0, 0);
		GameMain.zoomToPoint(65535, (float)0.25, 400,240);
	}

	/**
	 * Runs one editor frame in a fixed order. It decodes input, refreshes every chip texture from
	 * its tier and applies at most one edit. It redraws previews and cursor for the mode, lays the
	 * tiles out again if globalChanged is set and prints the stage if rewind is set. Finally it
	 * refreshes counters, chain length and mode icons. The tier counts are taken before the edit,
	 * while the other counters read tileCount and sprite positions after it.
	 */
	public static void update2(){
		
		boolean upPushed = false;
		boolean downPushed = false;
		boolean leftPushed = false;
		boolean rightPushed = false;
		boolean setPushed = false;
		boolean deletePushed = false;
		boolean insertPushed = false;
		boolean stepBackPushed = false;
		boolean stepForwardPushed = false;
		boolean modePrevPushed = false;
		boolean modeNextPushed = false;
		boolean zoomPushed = false;
		boolean jumpStartPushed = false;
		boolean jumpEndPushed = false;
		
		// raw key codes of the current key
		switch(KeyState.current){
		
			case 19:
				upPushed = true;
				break;
			case 20:
				downPushed = true;
				break;
			case 21:
				leftPushed = true;
				break;
			case 22:
				rightPushed = true;
				break;
			case 189:
				setPushed = true;
				break;
			case 190:
				deletePushed = true;
				break;
			case 191:
				insertPushed = true;
				break;
			case 192:
				stepBackPushed = true;
				break;
			case 193:
				stepForwardPushed = true;
				break;
			case 194:
				modePrevPushed = true;
				break;
			case 195:
				modeNextPushed = true;
				break;
			case 196:
				zoomPushed = true;
				break;
			case 198:
				jumpStartPushed = true;
				break;
			case 199:
				jumpEndPushed = true;
				break;
				
			default:;
		}
		

		boolean modeFlag0 = false;
		boolean modeFlag1 = false;
		boolean modeFlag2 = false;
		boolean modeFlag3 = false;
		
		// Mode cycling and zoom are gated on KeyState.consumed, unlike the edit actions below,
		// which read the pushed flags directly. The mode flags only pick a target mode; the switch
		// itself happens later in the action chain, through the same branches as the mode touch
		// areas.
		if(KeyState.consumed){

			// previous edit mode
			if(modePrevPushed){
				// Prev maps 0 to 3, 1 to 0, 2 to 1 and 3 to 2, and next maps the other way round,
				// so both wrap. Any editMode outside 0 to 3 raises no flag.
				switch(editMode){
				case 0:
					modeFlag3 = true;
					break;
				case 1:
					modeFlag0 = true;
					break;
				case 2:
					modeFlag1 = true;
					break;
				case 3:
					modeFlag2 = true;
					break;
				default:;
				}
			}
			
			// next edit mode
			if(modeNextPushed){
				switch(editMode){
				case 0:
					modeFlag1 = true;
					break;
				case 1:
					modeFlag2 = true;
					break;
				case 2:
					modeFlag3 = true;
					break;
				case 3:
					modeFlag0 = true;
					break;
				default:;
				}
			}
			
			// Zoom toggles between two zoomToPoint calls around (400, 240), choosing by whether
			// zoom currently equals 1.
			if(zoomPushed){
				if(zoom==1){
					GameMain.zoomToPoint(65535, (float)0.25, 400,240);
				}else{
					GameMain.zoomToPoint(1, 1, 400,240);
				}
			}
		
		}


		modeSwitch.setValue(KeyState.current);


		// ua counts tier-3 chips and po counts tier-2 chips during the texture pass below. ua
		// later also gets the gimmick slots of type 13. Both counts reflect the sprite list before
		// this frame's edit.
		int ua = 0;
		int po = 0;
		
		int ffi = 0;
		int ffo = allSprites.size();
		// Re-picks every chip texture each frame from its state. Tier 3 and tier 2 take their own
		// images; otherwise reservedFlag selects the reserved image, else the plain one. Tier is
		// checked before reservedFlag.
		for(ffi=0;ffi<ffo;ffi++){
			Sprite s = (Sprite)allSprites.get(ffi);
			int spriteId = 0;
			if(s.tier==3){
				spriteId = IdTable.getTierThreeImage(s.frameId);
				ua++;
			}else if(s.tier==2){
				spriteId = IdTable.getTierTwoImage(s.frameId);
				po++;
			}else if(s.reservedFlag){
				spriteId = IdTable.getReservedImage(s.frameId);
			}else{
				spriteId = IdTable.getImage(s.frameId);
			}
			
			setSpriteImage(s,spriteId);
			
		}
		
		// All icons are dimmed here, and the switch at the end of update2 restores the current
		// one. This way a mode change in this frame shows at once.
		modeIconZero.alpha = (float)0.5;
		modeIconOne.alpha = (float)0.5;
		modeIconTwo.alpha = (float)0.5;
		modeIconThree.alpha = (float)0.5;
		
		// rewind requests the console dump and globalChanged requests the tile layout pass. Only
		// the edits in the chain below raise them.
		boolean rewind = false;
		boolean globalChanged = false;
		
		// lastAction keeps a held key or touch from repeating the same action
		if(!StageManager.isRunning()){
			
			// Up steps selectedItem back. Mode 0 keeps it at 1 or above, and the other modes keep
			// it at 0 or above. Item 0 removes a chip in mode 1 and clears the slot height in
			// modes 2 and 3.
			if(TouchInput.isInRectAny(100,150,200,250)
					|| upPushed ){
				
				// lastAction makes this action fire once per press. It stays 2 while the input is
				// held and is reset to 0 only by a frame in which no branch matched.
				if(lastAction != 2){
					
					lastAction = 2;
					
					if(editMode==0){
						if(selectedItem>1){
							selectedItem--;
						}
					}else if(editMode==1){
						if(selectedItem>0){
							selectedItem--;
						}
					}else if(editMode==2 || editMode==3){
						if(selectedItem>0){
							selectedItem--;
						}
					}
				}
			
			}else if(jumpStartPushed){
				
				if(editMode==0){
					
					if(selectedIndex>0){
						selectedIndex = 0;
					}
				
				}else if(editMode==1){
			
					if(selectedSubIndex>0){
						
						selectedSubIndex = 0;
						// cursorX is recomputed as the surface y under the chip slot, using tile
						// selectedSubIndex/3 at column (selectedSubIndex%3)*20 of its height
						// profile. For example, slot 7 gives tile 2, column 20, the same column
						// the layout pass uses for x 140 (140%60 = 20).
						cursorX = tiles[selectedSubIndex/3].baseY+StageTable.heights[tiles[selectedSubIndex/3].shape][selectedSubIndex%3*20];
					
					}						
				
				}else if(editMode==2 || editMode==3){
	
					if(selectedIndex>0){
						selectedIndex = 0;
					}					
				
				}
			
			}else if(TouchInput.isInRectAny(0,0,100,100)
					|| stepBackPushed){
				
				if(editMode==0){
					
					if(selectedIndex>0){
						selectedIndex--;
					}
					
				}else if(editMode==1){
					
					if(selectedSubIndex>0){
						selectedSubIndex--;
						cursorX = tiles[selectedSubIndex/3].baseY+StageTable.heights[tiles[selectedSubIndex/3].shape][selectedSubIndex%3*20];
					}
				
				}else if(editMode==2 || editMode==3){
	
					if(selectedIndex>0){
						selectedIndex--;
					}					
				
				}
				
			}else if(jumpEndPushed){
				
				if(editMode==0){
					
					if(selectedIndex < tileCount-1){
						selectedIndex = tileCount-1;
					}
					
				}else if(editMode==1){
					
					// Slots run from 0 to tileCount*3-1, three 20-pixel slots per 60-pixel tile.
					// For example, 4 tiles give slots 0 to 11.
					if(selectedSubIndex < tileCount*3-1){

						selectedSubIndex = tileCount*3-1;
						cursorX = tiles[selectedSubIndex/3].baseY+StageTable.heights[tiles[selectedSubIndex/3].shape][selectedSubIndex%3*20];
					
					}
				
				}else if(editMode==2 || editMode==3){
	
					if(selectedIndex < tileCount-1){
						selectedIndex = tileCount-1;
					}					
				
				}
				
			}else if(TouchInput.isInRectAny(200,0,300,100)
					|| stepForwardPushed){
				
				if(editMode==0){
					
					if(selectedIndex<tileCount-1){
						selectedIndex++;
					}
				
				}else if(editMode==1){
				
					if(selectedSubIndex<tileCount*3-1){
						selectedSubIndex++;
						cursorX = tiles[selectedSubIndex/3].baseY+StageTable.heights[tiles[selectedSubIndex/3].shape][selectedSubIndex%3*20];
					}
				
				}else if(editMode==2 || editMode==3){

					if(selectedIndex<tileCount-1){
						selectedIndex++;
					}									
				}
					
			}else if(TouchInput.isInRectAny(0,250,100,350)
					|| leftPushed){
				
				if(lastAction!=1){
					
					lastAction = 1;
					
					if(editMode==0){
						
						if(selectedIndex>0){
							selectedIndex--;
						}
						
					}else if(editMode==1){
				
						if(selectedSubIndex>0){
							selectedSubIndex--;
							cursorX = tiles[selectedSubIndex/3].baseY+StageTable.heights[tiles[selectedSubIndex/3].shape][selectedSubIndex%3*20];
						}
						
					}else if(editMode==2 || editMode==3){
	
						if(selectedIndex>0){
							selectedIndex--;
						}					
					
					}
						
				}
			
			}else if(TouchInput.isInRectAny(200,250,300,350)
					|| rightPushed){
				
				if(lastAction != 3){
				
					lastAction = 3;
					
					if(editMode==0){
						
						// Right in mode 0 can move one tile past the end. When the next tile is
						// unused it becomes a new tile with the current shape, tileCount grows and
						// a layout pass is requested. The cap of 2047 bounds the index used on
						// tiles.
						if(selectedIndex<2047){
											
							selectedIndex++;
						
							if(!tiles[selectedIndex].used){	
								tiles[selectedIndex].used = true;
								tiles[selectedIndex].shape = LookupTable.rankMap[selectedItem];
								tiles[selectedIndex].gimmickA = 0;
								tileCount++;
								globalChanged = true;
							}
						
						}
						
					}else if(editMode==1){
					
						if(selectedSubIndex<tileCount*3-1){
							selectedSubIndex++;
							cursorX = tiles[selectedSubIndex/3].baseY+StageTable.heights[tiles[selectedSubIndex/3].shape][selectedSubIndex%3*20];
						}
									
					}else if(editMode==2 || editMode==3){

						if(selectedIndex<tileCount-1){
							selectedIndex++;								
						}									
					}
				
				}
				
			}else if(TouchInput.isInRectAny(100,350,200,450)
					|| downPushed){
				
				if(lastAction != 4){
				
					lastAction = 4;
					
					if(editMode==0){
						
						// Down raises selectedItem up to the mode's last item:
						// LookupTable.columnCount in mode 0, IdTable.lastIndex in mode 1,
						// ChipImagesB.lastIndex in modes 2 and 3.
						if(selectedItem<(LookupTable.columnCount)){							
							selectedItem++;
						}
						
					}else if(editMode==1){
						
						if(selectedItem<(IdTable.lastIndex)){
							selectedItem++;
						}					
					
					}else if(editMode==2 || editMode==3){
						
						if(selectedItem<(ChipImagesB.lastIndex)){
							selectedItem++;
						}					
					
					}
				
				}
			
			}else if(TouchInput.isInRectAny(700,300,800,400)
					|| setPushed){
				
				if(lastAction!=7){
				
					lastAction = 7;
					
					if(editMode==0){
						
						// Set in mode 0 writes the current shape into the selected tile, then
						// advances like Right, appending a new tile when the next one is unused.
						// Unlike Right, it also zeroes the new tile's gimmickAHeight.
						tiles[selectedIndex].shape = LookupTable.rankMap[selectedItem];							

						if(selectedIndex<2047){

							selectedIndex++;
										
							if(!tiles[selectedIndex].used){	
								tiles[selectedIndex].used = true;
								tiles[selectedIndex].shape = LookupTable.rankMap[selectedItem];
								tiles[selectedIndex].gimmickA = 0;
								tiles[selectedIndex].gimmickAHeight = 0;
								tileCount++;
							}
							
						}
						
					}else if(editMode==1){
						
						// A chip matches only on the exact slot x and surface y; for example, slot
						// 4 gives x 80. Item 0 queues each match for removal, and any other item
						// rewrites its frameId. A new chip is spawned only when nothing matched,
						// the item is nonzero and fewer than 159 sprites exist.
						boolean updated = false;
						
						int posX = selectedSubIndex*20;
						int posY = cursorX;
						
						int chipCount = allSprites.size();
						for(int i=0;i<chipCount;i++){
							Sprite s = (Sprite)allSprites.get(i);
							if(s.posX==posX && s.posY==posY ){
								updated = true;
								if(selectedItem == 0){
									removalQueue.add(s);
									updated = true;
								}else{
									s.frameId = selectedItem;
								}
							}
						}
						

						if(chipCount<159 && !updated && selectedItem != 0){
						
							spawnSprite(selectedItem,
									false,
									0,
									enemyTeam,
									posX,
									posY,
									false,true);
						}
						
					}else if(editMode==2){
						// Modes 2 and 3 store the item as the gimmick type of slot A or slot B.
						// Item 0 also resets that slot's height to 0.
						tiles[selectedIndex].gimmickA = selectedItem ;
						
						if(selectedItem == 0 ){
							
							tiles[selectedIndex].gimmickAHeight = 0;
							
						}
						
					}else if(editMode==3){
						tiles[selectedIndex].gimmickB = selectedItem ;

						if(selectedItem == 0 ){
							
							tiles[selectedIndex].gimmickBHeight = 0;
							
						}

					}		
	
					// Every set action raises both flags, even one that changed nothing, such as
					// erasing an empty slot. So each set lays the tiles out again and prints the
					// stage.
					globalChanged = true;
					rewind = true;
					
				}
				
			}else if(TouchInput.isInRectAny(400,300,500,400)
					|| insertPushed){
				
				if(lastAction!=5){
				
					lastAction = 5;
					
					if(editMode==0){
	
						// Inserts before selectedIndex. Tiles from tileCount-1 down to
						// selectedIndex are copied one place up; walking downward means no entry
						// is overwritten before it is copied. The selected tile then gets the
						// current shape with both gimmicks cleared.
						if(tileCount<2047){

							for(int i=tileCount;i>selectedIndex;i--){
								tiles[i].used = tiles[i-1].used;
								tiles[i].x = tiles[i-1].x;
								tiles[i].baseY = tiles[i-1].baseY;
								tiles[i].shape = tiles[i-1].shape;
								tiles[i].gimmickA = tiles[i-1].gimmickA;
								tiles[i].gimmickAHeight = tiles[i-1].gimmickAHeight;
								tiles[i].gimmickB = tiles[i-1].gimmickB;
								tiles[i].gimmickBHeight = tiles[i-1].gimmickBHeight;
							}
							
							tiles[selectedIndex].shape = LookupTable.rankMap[selectedItem];
							tiles[selectedIndex].gimmickA = 0 ;
							tiles[selectedIndex].gimmickAHeight = 0 ;
							tiles[selectedIndex].gimmickB = 0 ;
							tiles[selectedIndex].gimmickBHeight = 0 ;
							
							tileCount++;
							
							// Every chip at x >= selectedIndex*60 moves 60 right to follow its
							// tile. For example, inserting at tile 3 moves a chip at x 200 to 260
							// and leaves one at 170.
							int from = selectedIndex*60;
							
							int pi = 0;
							int chipCount = allSprites.size();
							for(pi=0;pi<chipCount;pi++){
								
								Sprite s = (Sprite)allSprites.get(pi);
								if(s.posX>=from){
									s.posX += 60; 
								}
							}

							globalChanged = true;							
	
						}
					
					}else if(editMode==1){
						
						int posX = selectedSubIndex*20;
						int posY = cursorX;
						
						int chipCount = allSprites.size();
						for(int i=0;i<chipCount;i++){
							Sprite s = (Sprite)allSprites.get(i);
							if(s.posX==posX && s.posY==posY ){
								// Insert cycles the tier downward: 0 to 3, 3 to 2, 2 to 1, 1 to 0.
								// Delete cycles it upward. reservedFlag is true only at tier 1,
								// and the texture is switched at once rather than waiting for the
								// next refresh pass.
								if(s.tier==0){
									s.tier=3;
									s.reservedFlag = false;
									GLSurfaceViewManager.setSpriteTexture(s.texture, IdTable.getTierThreeImage(s.frameId));
								}else if(s.tier==1){
									s.tier=0;
									s.reservedFlag = false;
									GLSurfaceViewManager.setSpriteTexture(s.texture, IdTable.getImage(s.frameId));
								}else if(s.tier==2){
									s.tier=1;
									s.reservedFlag = true;
									GLSurfaceViewManager.setSpriteTexture(s.texture, IdTable.getReservedImage(s.frameId));
								}else if(s.tier==3){
									s.tier=2;
									s.reservedFlag = false;
									GLSurfaceViewManager.setSpriteTexture(s.texture, IdTable.getTierTwoImage(s.frameId));
								}
							}
						}
						
					}else if(editMode==2){
						// In modes 2 and 3, insert subtracts 30 from the slot height and delete
						// adds 30. These edits raise neither flag, so the printed offsets change
						// only at the next set.
						tiles[selectedIndex].gimmickAHeight -= 30;
					}else if(editMode==3){
						tiles[selectedIndex].gimmickBHeight -= 30;
					}
				
				}
				
			}else if(TouchInput.isInRectAny(550,350,650,450)
					|| deletePushed){
				
				if(lastAction!=6){

					lastAction = 6;
					
					if(editMode==0){
					
						// Deletion needs at least two tiles, so the stage never becomes empty.
						// Tiles after the selected one are copied one place down and the old last
						// entry is marked unused. selectedIndex steps back only when it now points
						// past the end.
						if(tileCount>1){
	
							for(int i=selectedIndex;i<tileCount-1;i++){
								tiles[i].used = tiles[i+1].used;
								tiles[i].x = tiles[i+1].x;
								tiles[i].baseY = tiles[i+1].baseY;
								tiles[i].shape = tiles[i+1].shape;
								tiles[i].gimmickA = tiles[i+1].gimmickA;
								tiles[i].gimmickAHeight = tiles[i+1].gimmickAHeight;
								tiles[i].gimmickB = tiles[i+1].gimmickB;
								tiles[i].gimmickBHeight = tiles[i+1].gimmickBHeight;
							}
							
							tiles[tileCount-1].used = false;	
							tileCount--;
							
							// The deleted index is kept because selectedIndex may already have
							// been decremented before the chip pass.
							int deletedIndex = selectedIndex;
							if(selectedIndex>0 && selectedIndex>=tileCount){
								selectedIndex--;
							}
							
							// Chips in the deleted tile's 60-pixel span are queued for removal,
							// and chips further right move 60 left. For example, deleting tile 2
							// removes chips with 120 <= x < 180 and moves a chip at x 200 to 140.
							int from = deletedIndex*60;
							int until = (deletedIndex+1)*60;
							
							int pi = 0;
							int chipCount = allSprites.size();
							for(pi=0;pi<chipCount;pi++){
								
								Sprite s = (Sprite)allSprites.get(pi);
								if(s.posX>=from){

									if(s.posX<until){
										removalQueue.add(s);
									}else{
										s.posX -= 60; 
									}

								}
							}

							globalChanged = true;
						}
					
					}else if(editMode==1){
						
						int posX = selectedSubIndex*20;
						int posY = cursorX;
						
						int chipCount = allSprites.size();
						for(int i=0;i<chipCount;i++){
							Sprite s = (Sprite)allSprites.get(i);
							if(s.posX==posX && s.posY==posY ){
								if(s.tier==0){
									s.tier=1;
									s.reservedFlag = true;
									GLSurfaceViewManager.setSpriteTexture(s.texture, IdTable.getReservedImage(s.frameId));
								}else if(s.tier==1){
									s.tier=2;
									s.reservedFlag = false;
									GLSurfaceViewManager.setSpriteTexture(s.texture, IdTable.getTierTwoImage(s.frameId));
								}else if(s.tier==2){
									s.tier=3;
									s.reservedFlag = false;
									GLSurfaceViewManager.setSpriteTexture(s.texture, IdTable.getTierThreeImage(s.frameId));
								}else if(s.tier==3){
									s.tier=0;
									s.reservedFlag = false;
									GLSurfaceViewManager.setSpriteTexture(s.texture, IdTable.getImage(s.frameId));
								}
							}
						}
						
					}else if(editMode==2){
						tiles[selectedIndex].gimmickAHeight += 30;
					}else if(editMode==3){
						tiles[selectedIndex].gimmickBHeight += 30;
					}
					
				}
				
			}else if(TouchInput.isInRectAny(400,0,500,100)
					|| modeFlag0){
				
				// Leaving mode 1 converts the slot back to its tile; for example, slot 7 becomes
				// tile 2. Every mode switch resets selectedItem, to 8 for mode 0 and to 1 for the
				// others.
				if(editMode==1) selectedIndex = selectedSubIndex/3;
				editMode = 0;					
				selectedItem = 8;
				
			}else if(TouchInput.isInRectAny(500,0,600,100)
					|| modeFlag1){
				
				editMode = 1;					
				selectedItem = 1;
				// Entering mode 1 puts the slot on the first of the current tile's three slots and
				// recomputes cursorX for it.
				selectedSubIndex = selectedIndex*3;
				cursorX = tiles[selectedSubIndex/3].baseY+StageTable.heights[tiles[selectedSubIndex/3].shape][selectedSubIndex%3*20];
				
			}else if(TouchInput.isInRectAny(600,0,700,100)
					|| modeFlag2){
				
				if(editMode==1) selectedIndex = selectedSubIndex/3;
				editMode = 2;					
				selectedItem = 1;
				
			}else if(TouchInput.isInRectAny(700,0,800,100)
					|| modeFlag3){
				
				if(editMode==1) selectedIndex = selectedSubIndex/3;
				editMode = 3;					
				selectedItem = 1;

			}else{
				
				// No branch matched, so lastAction is cleared and the next press of a
				// once-per-press action fires again.
				lastAction = 0;
				
			}
			
		}else{
			
			lastAction = 0;
			
		}
		
		
		if(editMode==0){

			// Neighbour previews show only items inside the mode's range: the left ones need the
			// shown index to be at least 1, and the right ones need it to stay within the last
			// item. For example, with selectedItem 1 and columnCount at least 3, both left
			// previews are blank and both right ones show items 2 and 3.
			if(selectedItem>2){
				GLSurfaceViewManager.setSpriteTexture(previewLeftFar, LookupTable.getValue(backgroundId, LookupTable.rankMap[selectedItem-2]));
			}else{
				GLSurfaceViewManager.setSpriteTexture(previewLeftFar, ImageIds.blank);
			}

			if(selectedItem>1){
				GLSurfaceViewManager.setSpriteTexture(previewLeft, LookupTable.getValue(backgroundId, LookupTable.rankMap[selectedItem-1]));
			}else{
				
				GLSurfaceViewManager.setSpriteTexture(previewLeft, ImageIds.blank);
			}
			
			GLSurfaceViewManager.setSpriteTexture(previewCenter,LookupTable.getValue(backgroundId, LookupTable.rankMap[selectedItem]));

			if(selectedItem<=(LookupTable.columnCount)-1){
				GLSurfaceViewManager.setSpriteTexture(previewRight, LookupTable.getValue(backgroundId, LookupTable.rankMap[selectedItem+1])) ;
			}else{				
				GLSurfaceViewManager.setSpriteTexture(previewRight, ImageIds.blank) ;
			}

			if(selectedItem<=(LookupTable.columnCount)-2){
				GLSurfaceViewManager.setSpriteTexture(previewRightFar, LookupTable.getValue(backgroundId, LookupTable.rankMap[selectedItem+2])) ;
			}else{				
				GLSurfaceViewManager.setSpriteTexture(previewRightFar, ImageIds.blank) ;
			}
			
			previewLeftFar.positionX = 260;
			previewLeftFar.positionY = 80;

			previewLeft.positionX = 330;
			previewLeft.positionY = 80;

			previewCenter.positionX = 400;
			previewCenter.positionY = 80;
			
			previewRight.positionX = 470;
			previewRight.positionY = 80;
			
			previewRightFar.positionX = 540;
			previewRightFar.positionY = 80;
			
			
			GLSurfaceViewManager.setSpriteTexture(descriptionLabel, ImageIds.editorInsert);
			GLSurfaceViewManager.setSpriteTexture(hintLabel, ImageIds.editorDelete);
			
			if(zoom==1){
				GLSurfaceViewManager.setSpriteTexture(cursor, ImageIds.editorCursor);				
			}else{
				GLSurfaceViewManager.setSpriteTexture(cursor, ImageIds.editorCursorWide);				
			}
			
			cursor.positionX = 400;
			cursor.positionY = 0;

			// Outside mode 1, the slot is forced every frame to the first slot of the selected
			// tile.
			selectedSubIndex = selectedIndex*3;
			
		}else if(editMode==1){

			if(selectedItem>2){
				GLSurfaceViewManager.setSpriteTexture(previewLeftFar, IdTable.getImage(selectedItem-2));
			}else{
				GLSurfaceViewManager.setSpriteTexture(previewLeftFar, ImageIds.blank);
			}

			if(selectedItem>1){
				GLSurfaceViewManager.setSpriteTexture(previewLeft, IdTable.getImage(selectedItem-1));
			}else{
				
				GLSurfaceViewManager.setSpriteTexture(previewLeft, ImageIds.blank);
			}
			
			GLSurfaceViewManager.setSpriteTexture(previewCenter, IdTable.getImage(selectedItem));

			if(selectedItem<=(IdTable.lastIndex)-1){
				
				GLSurfaceViewManager.setSpriteTexture(previewRight, IdTable.getImage(selectedItem+1)) ;
			
			}else{
				
				GLSurfaceViewManager.setSpriteTexture(previewRight, ImageIds.blank);
			
			}

			if(selectedItem<=(IdTable.lastIndex)-2){
				GLSurfaceViewManager.setSpriteTexture(previewRightFar, IdTable.getImage(selectedItem+2)) ;
			}else{				
				GLSurfaceViewManager.setSpriteTexture(previewRightFar, ImageIds.blank) ;
			}
			
			// Chip previews are bottom-centred: x is the column centre minus half the texture
			// width, and y is 160 minus the height. Chips of different sizes therefore share a
			// baseline. For example, a 40 by 30 texture in the centre goes to (380, 130).
			previewLeftFar.positionX = 260-previewLeftFar.texture.width/2;
			previewLeftFar.positionY = 160-previewLeftFar.texture.height;

			previewLeft.positionX = 330-previewLeft.texture.width/2;
			previewLeft.positionY = 160-previewLeft.texture.height;

			previewCenter.positionX = 400-previewCenter.texture.width/2;
			previewCenter.positionY = 160-previewCenter.texture.height;
			
			previewRight.positionX = 470-previewRight.texture.width/2;
			previewRight.positionY = 160-previewRight.texture.height;
			
			previewRightFar.positionX = 540-previewRightFar.texture.width/2;
			previewRightFar.positionY = 160-previewRightFar.texture.height;
			
			GLSurfaceViewManager.setSpriteTexture(descriptionLabel, ImageIds.editorDown);
			GLSurfaceViewManager.setSpriteTexture(hintLabel, ImageIds.editorUp);

			cursor.positionX = selectedSubIndex*20-30;
			cursor.positionY = cursorX-30;
			// selectedIndex follows the slot's tile, so a later switch to another mode keeps the
			// same position.
			selectedIndex = selectedSubIndex/3;
			
			GLSurfaceViewManager.setSpriteTexture(cursor, ImageIds.editorChipCursor);
				
		}else if(editMode==2 || editMode==3){
			if(selectedItem>2){
				GLSurfaceViewManager.setSpriteTexture(previewLeftFar, ChipImagesB.getImage(selectedItem-2));
			}else{
				GLSurfaceViewManager.setSpriteTexture(previewLeftFar, ImageIds.blank);
			}

			if(selectedItem>1){
				GLSurfaceViewManager.setSpriteTexture(previewLeft, ChipImagesB.getImage(selectedItem-1));
			}else{
				
				GLSurfaceViewManager.setSpriteTexture(previewLeft, ImageIds.blank);
			}
			
			GLSurfaceViewManager.setSpriteTexture(previewCenter, ChipImagesB.getImage(selectedItem));

			if(selectedItem<=(ChipImagesB.lastIndex)-1){
				
				GLSurfaceViewManager.setSpriteTexture(previewRight, ChipImagesB.getImage(selectedItem+1)) ;
			
			}else{
				
				GLSurfaceViewManager.setSpriteTexture(previewRight, ImageIds.blank) ;
			
			}

			if(selectedItem<=(ChipImagesB.lastIndex)-2){
				GLSurfaceViewManager.setSpriteTexture(previewRightFar, ChipImagesB.getImage(selectedItem+2)) ;
			}else{				
				GLSurfaceViewManager.setSpriteTexture(previewRightFar, ImageIds.blank) ;
			}
			
			previewLeftFar.positionX = 260;
			previewLeftFar.positionY = 80;

			previewLeft.positionX = 330;
			previewLeft.positionY = 80;

			previewCenter.positionX = 400;
			previewCenter.positionY = 80;
			
			previewRight.positionX = 470;
			previewRight.positionY = 80;
			
			previewRightFar.positionX = 540;
			previewRightFar.positionY = 80;
			
			
			GLSurfaceViewManager.setSpriteTexture(descriptionLabel, ImageIds.editorUp);
			GLSurfaceViewManager.setSpriteTexture(hintLabel, ImageIds.editorDown);

			if(zoom==1){
				GLSurfaceViewManager.setSpriteTexture(cursor, ImageIds.editorCursor);				
			}else{
				GLSurfaceViewManager.setSpriteTexture(cursor, ImageIds.editorCursorWide);				
			}
			
			cursor.positionX = 400;
			cursor.positionY = 0;

			selectedSubIndex = selectedIndex*3;
		}
	
		// lay the tiles out again and move the chips onto the new surface
		if(globalChanged){
			
			// stageWidth is the last pixel column of the stage; for example, 3 tiles give 179.
			stageWidth = (tileCount*60)-1;
			
			// Tiles are chained from y 300. Each baseY is chosen so that the tile's left-edge
			// height meets the running y. The running y then moves to baseY plus
			// heightDelta(shape) plus the right-edge height. For example, a first tile whose
			// column-0 height is 10 gets baseY 290.
			int current =300;
			for(int i=0;i<tileCount;i++){
				
				int leftHeight = StageTable.heights[tiles[i].shape][0];
				int rightHeight = StageTable.heights[tiles[i].shape][59];
				
				tiles[i].x = i*60;
				
				tiles[i].baseY = current-leftHeight;
				
				current = tiles[i].baseY+(StageTable.heightDelta(tiles[i].shape)+rightHeight);
				
			}
			
			int ti = 0;
			int to = allSprites.size();
			for(ti=0;ti<to;ti++){
				Sprite s = (Sprite)allSprites.get(ti);
				
				// Each chip keeps its x and is dropped onto the new surface at tile posX/60,
				// column posX%60. For example, x 140 reads tile 2, column 20.
				s.posY = tiles[s.posX/60].baseY+StageTable.heights[tiles[s.posX/60].shape][s.posX%60];
				
			}
			
		}
		
		// print the stage data to the console
		if(rewind){
			// Prints one brace-wrapped group of arrays: tile shapes, then two type and offset
			// pairs per tile, then chip frame ids, x, y and tiers. A line break follows every 1000
			// entries of a tile array.
			System.out.println("{");
			System.out.print("{");
			
			int counter = 0;
			for(int i=0;i<tileCount;i++){
				System.out.print(tiles[i].shape);
				if(i<tileCount-1)
					System.out.print(",");
				counter++;
				if(counter>=1000){
					counter = 0;
					System.out.println("");
				}
			}
			System.out.println("},");
			
			System.out.print("{");

			counter = 0;
			for(int i=0;i<tileCount;i++){
				// Both gimmicks are measured relative to the tile's column-0 height. The first
				// pair takes the slot with the greater or equal relative height, so ties go to A.
				// The later pair takes the other slot, so each slot is written once. For example,
				// with blockY 10, A at -60 and B at 0, the first pair prints B with -10 and the
				// later pair prints A with -70.
				int blockY = StageTable.heights[tiles[i].shape][0];

				int chosenType = 0;
				if( (tiles[i].gimmickAHeight-blockY) >= (tiles[i].gimmickBHeight-blockY)){
					chosenType = tiles[i].gimmickA;
				}else{
					chosenType = tiles[i].gimmickB;
				}	
				
				System.out.print(chosenType);
				if(i<tileCount-1)
					System.out.print(",");
				counter++;
				if(counter>=1000){
					counter = 0;
					System.out.println("");
				}
			}
			System.out.println("},");
			
			System.out.print("{");

			counter = 0;
			for(int i=0;i<tileCount;i++){
				int blockY = StageTable.heights[tiles[i].shape][0];

				int chosenOffset = 0;
				
				if( (tiles[i].gimmickAHeight-blockY) >= (tiles[i].gimmickBHeight-blockY)){
					chosenOffset = tiles[i].gimmickAHeight-blockY;
				}else{
					chosenOffset = tiles[i].gimmickBHeight-blockY;
				}
				System.out.print(chosenOffset);
				if(i<tileCount-1)
					System.out.print(",");
				counter++;
				if(counter>=1000){
					counter = 0;
					System.out.println("");
				}
			}
			System.out.println("},");	
			
			System.out.print("{");

			counter = 0;
			for(int i=0;i<tileCount;i++){
				int blockY = StageTable.heights[tiles[i].shape][0];

				int chosenType = 0;
				if( (tiles[i].gimmickAHeight-blockY) < (tiles[i].gimmickBHeight-blockY)){
					chosenType = tiles[i].gimmickA;
				}else{
					chosenType = tiles[i].gimmickB;
				}	
				
				System.out.print(chosenType);
				if(i<tileCount-1)
					System.out.print(",");
				counter++;
				if(counter>=1000){
					counter = 0;
					System.out.println("");
				}
			}
			System.out.println("},");	
			
			System.out.print("{");

			counter = 0;
			for(int i=0;i<tileCount;i++){
				int blockY = StageTable.heights[tiles[i].shape][0];

				int chosenOffset = 0;
				
				if( (tiles[i].gimmickAHeight-blockY) < (tiles[i].gimmickBHeight-blockY)){
					chosenOffset = tiles[i].gimmickAHeight-blockY;
				}else{
					chosenOffset = tiles[i].gimmickBHeight-blockY;
				}
				System.out.print(chosenOffset);
				if(i<tileCount-1)
					System.out.print(",");
				counter++;
				if(counter>=1000){
					counter = 0;
					System.out.println("");
				}
			}
			System.out.println("},");	
			
			
			String chips = "{";
			String xo = "{";
			String yo = "{";
			String tiers = "{";
			
			int fo = GameMain.allSprites.size();
			// Chips are written by a selection scan. Each outer pass takes the chip with the
			// smallest x above lastX, where the value 65535 means nothing has been taken yet. The
			// output therefore runs by strictly increasing x, at a cost quadratic in the sprite
			// count.
			int lastX = 65535;
			
			// chips in order of their x position
			for(int i=0;i<fo;i++){
				Sprite scanS = null;
				for(int ii=0;ii<fo;ii++){
					Sprite s = (Sprite)GameMain.allSprites.get(ii);
					
					if(scanS==null){
						if(s.posX>lastX || lastX == 65535){
							scanS = s;
						}
						
					}else{
						if(s.posX<scanS.posX && (s.posX>lastX || lastX == 65535)){
							scanS = s;
						}
					}
		
				}
				
				if(scanS==null){
					continue;
				}else{
					lastX = scanS.posX;
					
					chips+=scanS.frameId;
					xo+=scanS.posX;
					yo+=scanS.posY;
					
					// Tier 3 and tier 2 are written as such; otherwise reservedFlag decides
					// between 1 and 0, matching the tier checks used for the textures.
					if(scanS.tier==3){
						tiers+="3";
					}else if(scanS.tier==2){
						tiers+="2";
					}else{
						if(scanS.reservedFlag){
							tiers+="1";
						}else{
							tiers+="0";
						}
					}
					
					if(i<fo-1){
						chips+=",";
						xo+=",";
						yo+=",";
						tiers+=",";
					}
				}
			
			}
			
			System.out.println(chips+"},");
			System.out.println(xo+"},");
			System.out.println(yo+"},");
			System.out.println(tiers+"},");
			
			System.out.println("},");
		}

		// The counters below read tileCount and the sprite list after this frame's edit and layout
		// pass.
		indexCounter.setValue(selectedIndex);
		columnCounter.setValue(tileCount);
		objectCounter.setValue(allSprites.size());

		typeTwoCounter.setValue(po);

		// px counts gimmick slots of type 12. ua adds slots of type 13 to its tier-3 chip count,
		// checking both slots of every tile.
		int px = 0;
		for(int i=0;i<tileCount;i++){
			if(tiles[i].gimmickA==13){
				ua++;
			}
			if(tiles[i].gimmickB==13){
				ua++;
			}
			
			if(tiles[i].gimmickA==12){
				px++;
			}			
			if(tiles[i].gimmickB==12){
				px++;
			}			
		}
		typeThreeCounter.setValue(ua);
		typeTwelveCounter.setValue(px);

		// Walks the chips in the same increasing-x order as the dump and skips those with frameId
		// 1. A chip more than 3000 away from the previous counted chip starts a new chain at 1.
		// Otherwise the chain grows by 1 plus bonusTimer/10, using integer division, so bonusTimer
		// 25 adds 3.
		int chainCount = 0;
		int chainMax = 0;


		int posX = 0;
		// prevX and prevY start at -65535, so a first counted chip at (100, 300) lies about 92963
		// away and opens a chain at 1.
		int prevX = -65535;
		int prevY = -65535;
		int posY = 0;
		
		int lastX = 65535;
		
		int fo = allSprites.size();
		for(int i=0;i<fo;i++){
			Sprite scanS = null;
			for(int ii=0;ii<fo;ii++){
				Sprite s = (Sprite)allSprites.get(ii);
				
				if(scanS==null){
					if(s.posX>lastX || lastX == 65535){
						scanS = s;
					}
					
				}else{
					if(s.posX<scanS.posX && (s.posX>lastX || lastX == 65535)){
						scanS = s;
					}
				}
	
			}
			
			if(scanS==null){
				continue;
			}else{
				lastX = scanS.posX;
				
				
				posY = scanS.posY;
				posX = scanS.posX;
				
				if(scanS.frameId!=1){
					int distance = (int)Math.sqrt(
							Math.pow(((double)(prevX-posX)),2)
							+Math.pow(((double)(prevY-posY)),2)
					);
					
					// a long gap starts a new chain
					if(distance>3000){
						
						if(chainMax<chainCount){
							chainMax = chainCount;
						}
						
						chainCount = 1;
					
					}else{
						chainCount += scanS.bonusTimer/10;
						chainCount++;
					}
					
					prevX = posX;
					prevY = posY; 
					
				}
				
			}
			
			// chainMax is updated after every chip, not only when a chain breaks, so the last
			// chain is counted too.
			if(chainMax<chainCount){
				chainMax = chainCount;
			}	
		}
		
		

		chainCounter.setValue(chainMax);
		
		
		// This raises only the icon of the current editMode back to full alpha after the dimming
		// at the start of the frame.
		switch(editMode){
		case 0:
			modeIconZero.alpha = 1;
			break;
		case 1:
			modeIconOne.alpha = 1;
			break;
		case 2:
			modeIconTwo.alpha = 1;
			break;
		case 3:
			modeIconThree.alpha = 1;
			break;
		default:;
		}
		
		
	}
	

	
}
