package br.com.ralvira.istunning.model;

import java.util.List;

/**
 * Carries the outcome of one web-service call: the code (1 failure, 2 server error, 3 success),
 * the reply text or error message, and the parsed object or list.
 */
public class TransactionTransport {

	private Integer code;
	private String msg;
	private Object result;
	private List<?> resultList;

	public TransactionTransport(int code) {
		this.code = code;
	}

	public TransactionTransport(int code, String msg) {
		this.code = code;
		this.msg = msg;
	}

	public Integer getCode() {
		return code;
	}
	public void setCode(int code) {
		this.code = code;
	}
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public Object getResult() {
		return result;
	}
	public void setResult(Object result) {
		this.result = result;
	}
	public List<?> getResultList() {
		return resultList;
	}
	public void setResultList(List<?> resultList) {
		this.resultList = resultList;
	}
}
