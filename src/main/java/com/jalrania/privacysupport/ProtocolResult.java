/*
 * Builds the content objects that Privacy hands to PrivacyDialog. obtain maps a type key to a
 * private factory. The first and user factories read HTML assets through the class of the activity
 * returned by JSBridge.getMainActivity, while policy and third get empty content. Each factory
 * marks the result opened and names it with its type key, the key the dialog later saves agreement
 * under.
 */
package com.jalrania.privacysupport;

import com.jalrania.nws.JSBridge;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

public class ProtocolResult {

    private boolean opened;
    //协议的标识
    private String name;
    //协议内容
    private String content;
    private List<ProtocolInfo> protocolList;

    /**
     * A type matching no case returns null, and a null type throws NullPointerException, as any
     * switch on a String does.
     */
    public static ProtocolResult obtain(String type){
        ProtocolResult result = null;
        switch (type){
            case ProtocolInfo.TYPE_FIRST:
                result = obtainFirst();
                break;
            case ProtocolInfo.TYPE_USER:
                result = obtainUser();
                break;
            case ProtocolInfo.TYPE_POLICY:
                result = obtainPolicy();
                break;
            case ProtocolInfo.TYPE_THIRD:
                result = obtainThirdSDK();
                break;
        }
        return result;
    }

    private static ProtocolResult obtainFirst(){
        // The asset is found through the main activity's class, so JSBridge.getMainActivity must
        // return an activity first; the file is read on the calling thread.
        String content = getString(JSBridge.getMainActivity().getClass().getResourceAsStream("/assets/privacy_first.html"));
        ProtocolResult result = new ProtocolResult();
        result.setOpened(true);
        result.setName(ProtocolInfo.TYPE_FIRST);
        result.setContent(content);
        return result;
    }

    private static ProtocolResult obtainUser(){
        String content = getString(JSBridge.getMainActivity().getClass().getResourceAsStream("/assets/privacy_user.html"));
        ProtocolResult result = new ProtocolResult();
        result.setOpened(true);
        result.setName(ProtocolInfo.TYPE_USER);
        result.setContent(content);
        return result;
    }

    private static ProtocolResult obtainPolicy(){
        ProtocolResult result = new ProtocolResult();
        result.setOpened(true);
        result.setName(ProtocolInfo.TYPE_POLICY);
        // An empty string is used instead of null so the dialog can pass it to Html.fromHtml and
        // show an empty body.
        result.setContent("");
        return result;
    }

    private static ProtocolResult obtainThirdSDK(){
        ProtocolResult result = new ProtocolResult();
        result.setOpened(true);
        result.setName(ProtocolInfo.TYPE_THIRD);
        result.setContent("");
        return result;
    }


    /**
     * Reads the whole stream with the platform default charset and ends every line with a newline,
     * so a file lacking a trailing newline gains one. An IOException is printed and the text read
     * so far is returned. The stream is closed once read, and a null stream fails when the reader
     * is built.
     */
    public static String getString(InputStream inputStream) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
        StringBuilder sb = new StringBuilder();
        String line = "";
        // The existing reader is used directly in try-with-resources, a form that needs Java 9 or
        // later.
        try (reader) {
            while ((line = reader.readLine()) != null) {
                sb.append(line);
                sb.append("\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    public boolean isOpened() {
        return opened;
    }

    public void setOpened(boolean opened) {
        this.opened = opened;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<ProtocolInfo> getProtocolList() {
        return protocolList;
    }

    public void setProtocolList(List<ProtocolInfo> protocolList) {
        this.protocolList = protocolList;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
