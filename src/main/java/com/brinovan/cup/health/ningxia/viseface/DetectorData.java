/*
 * Carries one face-detection result from a detector to its listeners: face rectangles, named
 * landmark points, a face bitmap, face count, light intensity, distance, extension data and the
 * raw frame bytes. The setters return this for chaining, but as a raw DetectorData, so a chain
 * drops the type argument. The rectangles, points and bitmap are transient, so Java serialization
 * leaves them null on the other side. clone is shallow.
 */
package com.brinovan.cup.health.ningxia.viseface;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.ArrayMap;

import java.io.Serializable;
import java.util.Arrays;

/**
 * 人脸检测结果
 *
 * @param <T> 扩展数据
 */
public class DetectorData<T> implements Serializable, Cloneable {

    private float distance;
    // 人脸矩形框
    private transient Rect[] faceRects;
    // 人脸特征点集合
    private transient ArrayMap<String, Point[]> facePoints;
    // 人脸图片
    private transient Bitmap faceBitmap;
    // 检测到的人脸数
    private int facesCount;
    // 环境光强
    private float lightIntensity;
    // 扩展数据
    private T externalData;
    /**
     * Raw camera frame bytes, stored by reference; FrameDetector writes each preview frame here
     * and clears it on release.
     */
    private byte[] frameData;

    public float getDistance() {
        return distance;
    }

    /**
     * Each setter stores the value as given, with no checks, and returns this.
     */
    public DetectorData setDistance(float distance) {
        this.distance = distance;
        return this;
    }

    public T getExternalData() {
        return externalData;
    }

    public DetectorData setExternalData(T externalData) {
        this.externalData = externalData;
        return this;
    }

    public Bitmap getFaceBitmap() {
        return faceBitmap;
    }

    public DetectorData setFaceBitmap(Bitmap faceBitmap) {
        this.faceBitmap = faceBitmap;
        return this;
    }

    public byte[] getFrameData() {
        return frameData;
    }

    public DetectorData setFrameData(byte[] frameData) {
        this.frameData = frameData;
        return this;
    }

    public ArrayMap<String, Point[]> getFacePoints() {
        return facePoints;
    }

    /**
     * The map is kept by reference, so later changes to it by the caller show in this object.
     */
    public DetectorData setFacePoints(ArrayMap<String, Point[]> facePoints) {
        this.facePoints = facePoints;
        return this;
    }

    public Rect[] getFaceRects() {
        return faceRects;
    }

    public DetectorData setFaceRects(Rect[] faceRects) {
        this.faceRects = faceRects;
        return this;
    }

    public int getFacesCount() {
        return facesCount;
    }

    public DetectorData setFacesCount(int facesCount) {
        this.facesCount = facesCount;
        return this;
    }

    public float getLightIntensity() {
        return lightIntensity;
    }

    public DetectorData setLightIntensity(float lightIntensity) {
        this.lightIntensity = lightIntensity;
        return this;
    }

    /**
     * Object.clone copies only the field references, so the arrays, map, bitmap and frame bytes
     * stay shared with the original.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public String toString() {
        // Rectangles are printed via Arrays.toString, and frameData is left out.
        return "DetectorData{" +
            "distance=" + distance +
            ", faceRectList=" + Arrays.toString(faceRects) +
            ", facePointMap=" + facePoints +
            ", faceBitmap=" + faceBitmap +
            ", lightIntensity=" + lightIntensity +
            ", facesCount=" + facesCount +
            ", externalData=" + externalData +
            '}';
    }
}
