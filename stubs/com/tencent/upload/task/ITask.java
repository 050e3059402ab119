// Part of the working replacement for Tencent's legacy image-upload SDK: the states of a task.
package com.tencent.upload.task;

public interface ITask {
	enum TaskState {
		SENDING, SUCCEED, FAILED
	}
}
