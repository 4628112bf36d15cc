/*
 * Rebuilds a PNG image in memory from two resources. The .p file holds a color-type byte, a
 * palette entry count, a bit depth and RGB palette bytes. The .i file holds width, height, a
 * transparency flag and the image data. readChunks fills the instance fields, then assemble writes
 * the signature, IHDR, PLTE, an optional fixed tRNS chunk, IDAT and IEND, computing each chunk CRC
 * with Crc32, and decodes the bytes with Image.createImage. If reading the first .p byte throws,
 * the .i resource is loaded directly as an image instead.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * 优化过的PNG图像加载器 方法将调色板文件(.p)和图像文件(.i)重新组合还原为标准PNG格式
 */
public final class SpriteLoader {

    // PNG格式常量定义
    private static byte[] PNG_SIGNATURE = { -119, 80, 78, 71, 13, 10, 26, 10 };
    private static byte[] IHDR_TYPE = { 0, 0, 0, 13, 73, 72, 68, 82 };
    private byte[] width;
    private byte[] height;
    private byte bitDepth;
    private int colorType;
    private int entryCount;
    /**
     * Written as the last four IHDR data bytes, after the bit depth.
     */
    private static byte[] ihdrTail = { 3, 0, 0, 0 };
    private int ihdrCrc;
    private int paletteLength;
    private byte[] PLTE_TYPE = { 80, 76, 84, 69 };
    private byte[] paletteData;
    private int paletteCrc;
    private boolean hasTransparency;
    /**
     * Written unchanged, with no CRC computed for it, whenever the transparency flag is set.
     */
    private byte[] tRNS_CHUNK = { 0, 0, 0, 1, 116, 82, 78, 83, 0, 64, -26, -40, 102 };
    private int dataLength;
    private byte[] IDAT_TYPE = { 73, 68, 65, 84 };
    private byte[] imageData;
    private int idatCrc;
    private static byte[] IEND_CHUNK = { 0, 0, 0, 0, 73, 69, 78, 68, -82, 66, 96, -126 };

    /**
     * 从资源文件加载优化过的图像(带错误处理)
     * 
     * @param resourceName 资源名称(不含扩展名)
     * @return 加载的Image对象，失败时返回null
     */
    protected static Image loadImage(String resourceName) {
        try{
            SpriteLoader loader = new SpriteLoader();
            
            // 构建调色板和图像文件路径
            String paletteFile = resourceName + ".p";
            // The two resource names are built by suffix, so "hero" reads "hero.p" and "hero.i";
            // each call uses a fresh loader.
            String imageFile = resourceName + ".i";
            
            // 组装PNG图像
            return loader.assemble(paletteFile, imageFile);
        }catch(IOException e){
            // 错误日志输出
            if (Debug.logEnabled) {
                System.out.println("error loading " + resourceName);
            }
            // Only IOException is caught here, and on that path the caller receives null.
            return null;
        }
    }

    /**
     * 从资源文件加载优化过的图像(重载方法)
     * 
     * @param resourceName 资源名称(不含扩展名)
     * @param transparencyIndex 未使用
     * @return 加载的Image对象，失败时返回null
     */
    protected static Image loadImage(String resourceName, int transparencyIndex) {
        // Behaves exactly like the one-argument overload.
        try{
            SpriteLoader loader = new SpriteLoader();
            
            // 构建调色板和图像文件路径
            String paletteFile = resourceName + ".p";
            String imageFile = resourceName + ".i";
            
            // 组装PNG图像
            return loader.assemble(paletteFile, imageFile);
        }catch(IOException e){
            // 错误日志输出
            if (Debug.logEnabled) {
                System.out.println("error loading " + resourceName);
            }
            return null;
        }
    }

    /**
     * 组装PNG图像 读取调色板和图像文件，重新组合还原为标准PNG格式
     * 
     * @param pFile 调色板文件路径
     * @param iFile 索引颜色数据文件路径
     * @return 组装后的Image对象
     * @throws IOException 文件读取异常
     */
    private Image assemble(String pFile, String iFile) throws IOException {
        // 读取PNG各个数据块
        readChunks(pFile, 0, iFile);
        Image resultImage;

        // -1 is the marker readChunks sets when the first .p byte cannot be read; in that case the
        // image file name is passed to Image.createImage as a resource path.
        if (colorType == -1) {
            // 调色板文件读取失败，直接加载原图
            resultImage = Image.createImage(iFile);
        } else {
            // 重新组装PNG数据流
            ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
            DataOutputStream dataStream = new DataOutputStream(byteStream);

            // 写入PNG文件头
            dataStream.write(PNG_SIGNATURE);
            // The IHDR_TYPE table is written in full, then the data bytes follow: 4 for width, 4
            // for height, 1 for bit depth and the 4 tail bytes, 13 in all.
            dataStream.write(IHDR_TYPE);
            dataStream.write(width);
            dataStream.write(height);
            dataStream.writeByte(bitDepth);
            dataStream.write(ihdrTail);

            // 计算IHDR块CRC校验
            byte[] ihdrData = new byte[17];
            System.arraycopy(IHDR_TYPE, 4, ihdrData, 0, 4);
            System.arraycopy(width, 0, ihdrData, 4, 4);
            System.arraycopy(height, 0, ihdrData, 8, 4);
            ihdrData[12] = bitDepth;
            System.arraycopy(ihdrTail, 0, ihdrData, 13, 4);
            ihdrCrc = Crc32.computeCrc32(ihdrData, 0, ihdrData.length);
            dataStream.writeInt(ihdrCrc);

            // 写入调色板数据
            dataStream.writeInt(paletteLength);
            dataStream.write(PLTE_TYPE);
            dataStream.write(paletteData);

            // 计算调色板块CRC校验
            byte[] paletteBlock = new byte[paletteData.length + 4];
            System.arraycopy(PLTE_TYPE, 0, paletteBlock, 0, 4);
            System.arraycopy(paletteData, 0, paletteBlock, 4, paletteData.length);
            paletteCrc = Crc32.computeCrc32(paletteBlock, 0, paletteBlock.length);
            dataStream.writeInt(paletteCrc);

            // 写入透明度数据(如果有)
            if (hasTransparency) {
                dataStream.write(tRNS_CHUNK);
            }

            // 写入图像数据
            dataStream.writeInt(dataLength);
            dataStream.write(IDAT_TYPE);
            dataStream.write(imageData);

            // 计算图像数据块CRC校验
            byte[] imageBlock = new byte[imageData.length + 4];
            System.arraycopy(IDAT_TYPE, 0, imageBlock, 0, 4);
            System.arraycopy(imageData, 0, imageBlock, 4, imageData.length);
            idatCrc = Crc32.computeCrc32(imageBlock, 0, imageBlock.length);
            dataStream.writeInt(idatCrc);

            // 写入IEND块标记文件结束
            dataStream.write(IEND_CHUNK);
            dataStream.flush();

            // 创建最终图像对象
            byte[] pngData = byteStream.toByteArray();
            resultImage = Image.createImage(pngData, 0, pngData.length);
        }

        return resultImage;
    }

    /**
     * 读取PNG文件的各个数据块
     * 
     * @param pFile 调色板文件路径
     * @param defaultColorType 未使用
     * @param iFile 图像数据文件路径
     * @throws IOException 文件读取异常
     */
    private void readChunks(String pFile, int defaultColorType, String iFile) throws IOException {
        // Reads the .p fields in file order (color type, entry count, bit depth, palette), then
        // the .i fields (width, height, transparency flag, remaining bytes), closing each stream
        // after it is read.
        DataInputStream pStream = GameUtil.openResource(pFile);
        
        // A failure on the very first read sets colorType to -1 and returns before the .i file is
        // opened, so assemble falls back to loading that file directly.
        try {
            // 读取颜色类型
            colorType = pStream.readByte();
        } catch (Exception e) {
            // 读取失败标记为无调色板
            colorType = -1;
            return;
        }

        // 读取索引颜色个数
        entryCount = pStream.readUnsignedByte();
        // A stored count of 0 means 256 entries, because one unsigned byte only holds 0 to 255.
        if (entryCount == 0) {
            entryCount = 256;
        }

        // 读取位深度
        bitDepth = pStream.readByte();

        // 读取调色板数据
        paletteLength = entryCount * 3;
        pStream.skip(0);
        paletteData = new byte[paletteLength];
        // A single read fills the palette buffer, which is 768 bytes for 256 entries.
        pStream.read(paletteData);
        pStream.close();

        // 读取图像数据
        DataInputStream iStream = GameUtil.openResource(iFile);

        // 读取图像宽度
        width = new byte[4];
        // Width and height stay as raw 4-byte arrays and are copied unchanged into IHDR.
        iStream.read(width);

        // 读取图像高度
        height = new byte[4];
        iStream.read(height);

        // 读取透明标记
        hasTransparency = iStream.readBoolean();

        // 读取图像数据
        dataLength = iStream.available();
        imageData = new byte[dataLength];
        iStream.read(imageData);
        iStream.close();
    }
}
