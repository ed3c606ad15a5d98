package com.mibelix;

/**
 * A row of the phone's chat store: a message of chattable (id, sender, receiver, message, time,
 * status) or a user of usertable (number, user id, user name).
 */
public class Contact {

	int _id;
	String _senderid, _receiverid, _message, _time, _status;
	int no;
	String userid, username;

	public Contact() {
	}

	public Contact(String userid, String username) {
		this.userid = userid;
		this.username = username;
	}

	public Contact(String senderid, String receiverid, String message, String time, String status) {
		this._senderid = senderid;
		this._receiverid = receiverid;
		this._message = message;
		this._time = time;
		this._status = status;
	}

	public int get_id() {
		return _id;
	}

	public void set_id(int id) {
		this._id = id;
	}

	public String get_senderid() {
		return _senderid;
	}

	public void set_senderid(String senderid) {
		this._senderid = senderid;
	}

	public String get_receiverid() {
		return _receiverid;
	}

	public void set_receiverid(String receiverid) {
		this._receiverid = receiverid;
	}

	public String get_message() {
		return _message;
	}

	public void set_message(String message) {
		this._message = message;
	}

	public String get_time() {
		return _time;
	}

	public void set_time(String time) {
		this._time = time;
	}

	public String get_status() {
		return _status;
	}

	public void set_status(String status) {
		this._status = status;
	}

	public int getNo() {
		return no;
	}

	public void setNo(int no) {
		this.no = no;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}
}
