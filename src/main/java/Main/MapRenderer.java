/*
 * Draws a perspective floor from a tile map into an ARGB pixel cache, then blits that cache to the
 * screen. loadTiles cuts a 16 px tile sheet into pixel arrays, and readMap fills a 95 x 64 map of
 * tile indices. setViewport sizes the cache and row offsets, renderFloor casts each scanline into
 * the cache, and drawFrame draws it. Until setViewport has run, the cache is null and both
 * renderFloor and drawFrame do nothing.
 */
package Main;

import java.io.DataInput;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MapRenderer {

    /**
     * Start index of each cache row; entry maxDepth marks the end of the visible rows, where
     * renderFloor begins writing backwards.
     */
    private int[]  rowOffsets;
    /**
     * Up to 159 tiles, each 16 rows of 16 ARGB pixels.
     */
    private final int[][][] tiles = new int[0x9F][0x10][0x10];  
    private int scanCount;
    private int maxDepth;
    private int stripWidth;
    private int viewHeight;
    /**
     * Tile indices, 95 rows by 64 columns, read byte by byte.
     */
    private final byte[][] tileMap = new byte[0x5F][0x40];
    private int[]    cache;  
    private int originX;
    private int originY;
    private int angle;


    /**
     * The cache and offsets are reallocated only when the new area or height is larger, so
     * shrinking reuses the old arrays. The first call always allocates, because the stored sizes
     * start at 0. Example 240 x 160: cache of 161 * 240 = 38640 ints.
     */
    public final void setViewport ( int width, int height ) {
        int i;
        this.scanCount = 0; 
        this.maxDepth  = height;
        if 
          ( width*height 
          >         (this.stripWidth * this.viewHeight )  ) {  
            
       this.cache 
                = new int  [ this.maxDepth*width    + width]; 
         
        }
        if ( height > this.viewHeight ) { 
        
            this.rowOffsets 
                = new int      
                [this.maxDepth+1]; 
            
       }
        this.stripWidth = width;
        this.viewHeight = height;
  
        // start offset of each row in the pixel cache
        for ( i=this.maxDepth; i>=0; --i){ 
        this.rowOffsets[i] 
            = i*this.stripWidth;
       } 
       
    }


  
    /**
     * Tile x comes from column x % numPerRow and row x / numPerRow, in 16 px cells. Example with
     * an 80 x 96 sheet: 5 per row and 30 tiles, and tile 7 starts at (32, 16). Each getRGB call
     * copies one 16-pixel row.
     */
    public final void loadTiles ( Image tileImage ) {

        int x, y, z, w, 
            imageWidth, 
            numPerRow,
            row,
            tileCount;
 
        imageWidth = tileImage.getWidth();
        numPerRow  = imageWidth / 0x10;
        tileCount  = tileImage.getHeight() 
                     / 0x10;
        tileCount  *= numPerRow; 

        for ( x=0; x < tileCount; x++) { 
           
            w     = ( x % numPerRow ) 
                       << 4;

            y     = ( x / numPerRow ) 
                       << 4;

            for ( z=0; z < 0x10; z++){
                row = y + z;
                tileImage.getRGB( this.tiles[x][z],  
                                                0 ,  
                                       0x10,     
                                                w,   
                                               row,  
                                       0x10,         
                                                1 );  
                   
            }
        }
        return;
        
    } 
    /**
     * Reads in row-major order; DataInput throws EOFException if the stream ends early.
     */
    public final void readMap ( DataInput dataIn )
                                            throws IOException {

        for ( int i=0; i < this.tileMap.length; ++i ) {
            for ( int j=0; j < this.tileMap[i].length; ++j ) {
                this.tileMap[i][j] = dataIn.readByte();
            }

        }


        return;
        
    }


 
    public final void renderFloor ( int x, int y, int angle,  
                                    Graphics graphics ) {

        // Heading is kept to 0 to 255, the sine table's range; the view spans 21 units on each
        // side of it.
        angle &= 0xff;

        this.originX = x;
        this.originY = y;
        this.angle   = angle; 
        
        if ( this.cache != null ) {
           
            final         int viewAngle = 21;
            // direction vectors of the left and right edges of the view
            int leftX    = SineTable.scale ( SineTable.cos ( this.angle - viewAngle ), 2200 );
            int leftY    = SineTable.scale ( SineTable.sin ( this.angle - viewAngle ), 2200 );
            int rightX   = SineTable.scale ( SineTable.cos ( this.angle + viewAngle ), 2200 );
            int rightY   = SineTable.scale ( SineTable.sin ( this.angle + viewAngle ), 2200 );
            int [] cache = this.cache; 
            int  cacheIndex =     this.rowOffsets[this.maxDepth];
           
            // Scanlines run bottom to top, writing backwards from the end of the cache, so row i
            // of the cache receives scanline i. Depth shrinks with i: row 0 gives 524288 / 25 =
            // 20971, the far horizon, and row 159 gives 2849.
            for ( int i = this.viewHeight - 1; i >= 0; i-- ) {
                // distance of this scanline from the viewer
                int depth  = 0x80000 / ( i + 25 );
                int startX = leftX  * depth + this.originX;
                int startY = leftY  * depth + this.originY;
                int farX   = rightX * depth + this.originX;
                int farY   = rightY * depth + this.originY;
                int stepX  = ( farX - startX ) / this.stripWidth;
                int stepY  = ( farY - startY ) / this.stripWidth;

                // Pixels of each row are written right to left, stepping from the right edge
                // vector towards the left.
                for ( int l = this.stripWidth; l > 0; l-- ) {
                    farX -= stepX;
                    farY -= stepY;
                    // World coordinates are fixed point with 20 fractional bits per map cell; the
                    // column mask 0x3F keeps the index within the 64 columns of tileMap.
                    int mapX     = farX >> 20 & 0x3F;
                    // The row mask 0x5E clears bit 0, so only even rows are sampled, and the
                    // largest value (94) stays below the 95 rows of tileMap.
                    int mapY     = farY >> 20 & 0x5E;
                    // Each 1 << 20 cell holds 16 texels of 1 << 16, so bits 16 to 19 pick the
                    // texel.
                    int textureX = farX >> 16 & 0xF;
                    int textureY = farY >> 16 & 0xF;
                    cache[--cacheIndex] 
                            = 
                    this.tiles[this.tileMap[mapY][mapX] & 0xFF]
                              [textureY]
                              [textureX]; 
                }
            }
        } 

        return;
            
        
    } 
    /**
     * Draws the cache without alpha as a stripWidth by viewHeight block at (x, y).
     */
    public final void drawFrame ( Graphics graphics, 
                                  int x, int y ) {

        if ( this.cache        !=            null ) {
            graphics.drawRGB ( this.cache, 0,     
                                             this.stripWidth,  
                                                        x,       
                                                        y,       
                                        this.stripWidth, 
                                        this.viewHeight,  
                                                    false );   
        }
        return;
        
    } 
}
