/*
 * Holds one route step's parameters in public fields: speed and stop times, altitude and accuracy
 * ranges, end points, distance and duration in milliseconds. SetPathActivity.SaveStep assigns
 * every value field and passes the object to Files, so the initializers here matter only where a
 * field is left unset. toString prints each value field but none of the key strings.
 */
package ru.obmeto.mocklocations;

import com.google.android.gms.maps.model.LatLng;

public class StepPoints {
	
	final String MIN_SPEED = "minspeed";
	final String MAX_SPEED = "maxspeed";
	final String POINT_ARRAY = "pointarray";
	final String BEGIN_STOP_TIME = "beginstoptime";
	final String END_STOP_TIME = "endstoptime";
	final String PATH_POINTS = "pathpoints";
	final String BUF_NAME = "bufname";
	final String PATH_FILE = "path";
	final String NAME_FILE_POINTS = "nameFilePoints";
	final String MIN_GPS_ACCURACY = "minGPSccuracy";
	final String MAX_GPS_ACCURACY = "maxGPSccuracy";	
	final String MIN_NETWORK_ACCURACY = "minNETWORKAccuracy";
	final String MAX_NETWORK_ACCURACY = "maxNETWORKAccuracy";
	final String MIN_ALTITUDE = "minAltitude";
	final String MAX_ALTITUDE = "maxAltitude";
	final String BEGIN_POINT = "beginPoint";
	final String END_POINT = "endPoint";
	final String DISTANCE_STEP = "distanceStep";
	final String TIME_STEP = "timeStep";
	
	
	public double minSpeed; //Минимальная скорость
	public double maxSpeed; //Максимальная скорость
	/**
	 * GetTimeStep treats both stop times as minutes, multiplying them by 60 × 1000.
	 */
	public double beginStopTime;//Время задержки на первой точке
	public double endStopTime; 	//Время задержки на конечной точке
	public String nameFilePoints = ""; // имя файла с точками
	/**
	 * Default GPS range is 3 to 7 and network range 150 to 1500; SaveStep replaces both with base
	 * minus and plus base times inaccuracy.
	 */
	public float minGPSAccuracy = 3;
	public float maxGPSAccuracy = 7;
	public float minNETWORKAccuracy = 150;
	public float maxNETWORKAccuracy = 1500;
	public double minAltitude = 0;
	public double maxAltitude = 150;	
	/**
	 * Both points start at latitude 0, longitude 0 until assigned.
	 */
	public LatLng beginPoint=new LatLng(0, 0);
	public LatLng endPoint=new LatLng(0, 0);
	/**
	 * SetPathActivity divides this by 1000 before dividing by speed.
	 */
	public double distanceStep = 0;
	public long timeStep = 0; // число миллисекунд для этого шага

	/**
	 * Package-private, so only classes in this package can create steps.
	 */
	StepPoints() {
	}
	
	@Override
	public String toString() {
		return "StepPoints [minSpeed=" + minSpeed + ", maxSpeed=" + maxSpeed
				+ ", beginStopTime=" + beginStopTime + ", endStopTime="
				+ endStopTime + ", nameFilePoints=" + nameFilePoints
				+ ", minGPSAccuracy=" + minGPSAccuracy + ", maxGPSAccuracy="
				+ maxGPSAccuracy + ", minNETWORKAccuracy=" + minNETWORKAccuracy
				+ ", maxNETWORKAccuracy=" + maxNETWORKAccuracy +
				", minAltitude=" + minAltitude + ", maxAltitude=" + maxAltitude +
				", distanceStep=" + distanceStep
				+ ", beginPoint=" + beginPoint + ", endPoint="
				+ endPoint + ", timeStep=" + timeStep + "]";
	}
	
	 
}
