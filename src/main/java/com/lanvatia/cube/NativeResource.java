/*
 * Finds the native resource for one core type. The single-argument constructor looks for a folder
 * named after the type inside the configured resource directory, unzips a same-named .zip into it
 * when the folder is missing, then reads conf.xml: the first bin element gives resDir and resName,
 * the first lm element gives lmResDir and lmResName. The other constructors take directory and
 * name directly. Any missing piece makes the constructor return early and leaves those fields
 * unset, so callers must check them.
 */
package com.lanvatia.cube;

import com.lanvatia.AIConfig;
import com.lanvatia.core.CoreType;
import com.lanvatia.cube.output.FileResource;
import com.lanvatia.cube.util.FileHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * 本地内核资源：从资源目录读取（必要时先解压 zip）并解析 conf.xml。
 */
public final class NativeResource  extends FileResource {

    private CoreType coreType;
    private String url;
    private String lmResDir ;
    private String lmResName ;

    private static final String TAG = "NativeResource";

    public NativeResource(CoreType coreType){
        // Without a core type nothing is set, not even coreType.
        if(coreType == null){
            return;
        }
        setCoreType(coreType);
        String mFolderName;
        String resDir = getConfig().getResDirectory();
        // With no configured directory only coreType is set.
        if(resDir == null || "".equals(resDir)){
            return;
        }
        mFolderName = coreType.getType();
        // Example: if getType() returns T and the configured directory is D, the folder checked is
        // D/T and the archive D/T.zip.
        File dir = new File(resDir, mFolderName);
        if(!dir.exists()){
            mFolderName = String.format("%s.zip", coreType.getType());
            File zipFile = new File(resDir, mFolderName);
            if (!zipFile.exists()) {
                return;
            }
            try {
                FileInputStream zipStream = new FileInputStream(zipFile);
                FileHelper.unzip(zipStream, dir);
                // 解压后删除 zip 文件
                zipFile.delete();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Covers a failed unzip as well as a path that exists as a plain file.
        if(!dir.exists() || !dir.isDirectory()) {
            return;
        }
        File confFile = new File(dir, "conf.xml");
        try {
            DocumentBuilderFactory dbfac = DocumentBuilderFactory.newInstance();
            try {
                // External general and parameter entity expansion is switched off where the parser
                // accepts these features.
                dbfac.setFeature("http://xml.org/sax/features/external-general-entities", false);
                dbfac.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (ParserConfigurationException e) {
                // 解析器不支持时沿用默认设置
            }
            DocumentBuilder docBuilder = dbfac.newDocumentBuilder();
            Document doc = docBuilder.parse(new FileInputStream(confFile));
            // resDir is set together with resName, so both stay unset when conf.xml has no bin
            // element.
            NodeList nodeList = doc.getElementsByTagName("bin");
            if(nodeList != null && nodeList.getLength() > 0){
                String fileName = nodeList.item(0).getTextContent();
                this.setResDir(dir.getAbsolutePath());
                this.setResName(fileName);
            }
            // lm is read independently of bin; either may be present without the other.
            nodeList = doc.getElementsByTagName("lm");

            if(nodeList != null && nodeList.getLength() > 0){
                String lmfileName = nodeList.item(0).getTextContent();
                this.setLmResDir(dir.getAbsolutePath());
                this.setLmResName(lmfileName);
            }
        } catch (Exception e) {
            // Any parse or I/O failure, including a missing conf.xml, is printed and leaves every
            // field not yet set unchanged.
            e.printStackTrace();
        }


    }

    /**
     * Takes directory and name as given; nothing on disk is checked or unzipped.
     */
    public NativeResource(CoreType coreType, String resDir,
                          String resName) {
        super(resDir, resName);
        setCoreType(coreType);
    }

    /**
     * Also records url and size for a resource the caller describes.
     */
    public NativeResource(CoreType coreType, String resDir,
                          String resName, String url, long size) {
        super(resDir, resName);
        setCoreType(coreType);
        this.url = url;
        this.size = size;
    }

    @Override
    protected boolean isExist() {
        return false;
    }

    @Override
    protected int delete() {
        return 0;
    }

    @Override
    public void setSize(long size) {
    }

    private AIConfig getConfig() {
        return AIConfig.getInstance();
    }

    @Override
    protected final Object clone() throws CloneNotSupportedException {
        // Cloning is always refused.
        throw new CloneNotSupportedException();
    }

    public CoreType getCoreType() {
        return coreType;
    }

    public String getLmResDir() {
        return lmResDir;
    }

    public String getLmResName() {
        return lmResName;
    }

    public String getUrl() {
        return this.url;
    }

    public void setUrl(String url) {
    }

    /**
     * @param coreType
     *            The coreType to set.
     */
    public void setCoreType(CoreType coreType) {
        this.coreType = coreType;
    }

    public void setLmResDir(String lmResDir) {
        this.lmResDir = lmResDir;
    }

    public void setLmResName(String lmResName) {
        this.lmResName = lmResName;
    }

    @Override
    public String toString() {
        // Shows only resDir and resName; coreType and the lm fields are left out.
        return "resDir:"+this.resDir +"  "+"name:"+this.resName;
    }
}
