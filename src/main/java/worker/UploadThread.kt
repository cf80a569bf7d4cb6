package worker

/** The thread that AstraApplication runs the crash upload on (a daemon named "astra-crash-upload"). */
class UploadThread(task: Runnable) : Thread(task)
