package com.mitator.fdt.haxe.core.compiler;

import java.io.IOException;
import java.io.InputStream;
import java.util.StringTokenizer;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Compiler output parser that consumes the error stream and the output stream
 * in parallel the first to terminate is always waited before reading the other
 * to avoid the possible deadlock problem in case of an unterminated process.
 * 
 * 
 */
public class StreamConsumerOutputParser
	implements
		ICompilerOutputParser
{

	/**
	 * Split evenly between the two streams, so each waits at most 2000 ms.
	 */
	private final static long DEFAULT_TIMEOUT = 4000; // millis

	private final long timeout;

	/**
	 * Creates a new {@code StreamConsumerOutputParser} with a {@value #DEFAULT_TIMEOUT}
	 * msecs waiting time for terminating threads for both streams.
	 */
	public StreamConsumerOutputParser()
	{
		this(DEFAULT_TIMEOUT);
	}

	/**
	 * Creates a new {@code StreamConsumerOutputParser}.
	 * @param timeout the number of msecs to wait for termination of the threads
	 * that consume the streams
	 */
	public StreamConsumerOutputParser(long timeout)
	{
		this.timeout = timeout;
	}

	@Override
	public void consumeStreams(Process process) throws IOException
	{
		// retrieve streams
		final InputStream outputStream = process.getInputStream();
		final InputStream errorStream = process.getErrorStream();

		// start threads
		FutureTask<String> outputTask = new FutureTask<String>(
				new StreamConsumerCallable(outputStream));
		// Each stream is drained on its own thread so that a process filling one pipe cannot stall
		// while the other is being read.
		new Thread(outputTask).start();
		FutureTask<String> errorTask = new FutureTask<String>(
				new StreamConsumerCallable(errorStream));
		new Thread(errorTask).start();
		// A null result means the stream was not fully read in time; its content is dropped and
		// its parse callback is skipped.
		String outputResult = null;
		String errorResult = null;
		try {
			// wait for the first stream to complete half of the timeout, in
			// terms of time consumed
			outputResult = poll(outputTask, timeout / 2);
			// wait for second
			errorResult = poll(errorTask, timeout / 2);

			// in the case the output stream was not consumed before getting
			// here, try other time with a non-blocking call
			// -- not consume the timeout to avoid long idle-waits --
			if (outputResult == null) {
				// The output task may have finished while the error stream was awaited; a zero
				// wait picks that up without blocking again.
				outputResult = poll(outputTask, 0);
			}
		} catch (ExecutionException e) {
			// (known) exceptions thrown by the Callable will be clearly signaled
			// by this exception
			throw new IOException("Exception raised by stream consumer thread",
					e);
		} finally {
			//free the threads
			outputTask.cancel(true);
			// cancel(true) interrupts consumer threads that are still blocked; tasks that already
			// completed are unaffected.
			errorTask.cancel(true);

			//close the streams
			outputStream.close();
			// The streams are closed even when a consumer failed.
			errorStream.close();
		}//end-of-try-catch-finally

		//parse
		if (outputResult != null) {
			parseOutput(outputResult);
		}

		if (errorResult != null) {
			parseErrors(errorResult);
		}

		// Called even when neither stream produced a result.
		parseReady();
	}

	/**
	 * Called when parsing is complete.
	 * <p>
	 * In this implementation, this method does nothing.
	 */
	protected void parseReady()
	{
	}

	/**
	 * Runs a blocking read on a task that reads an input stream.
	 * 
	 * @param task the callable task to retrieve as result the bytes read from
	 * the input stream
	 * @param time time to wait before interrupting the reading. If 0 the call
	 * does not wait
	 * @return the string representation of the read bytes, or {@code null} if
	 * the task did not complete in time or the wait was interrupted
	 * @throws ExecutionException if the task has thrown an exception preventing
	 * the reading to complete
	 */
	private static String poll(Future<String> task, long time)
			throws ExecutionException
	{
		try {
			// With a time of 0, get returns only an already computed result and otherwise times
			// out at once.
			return task.get(time, TimeUnit.MILLISECONDS);
		} catch (TimeoutException e) {
			// getting here means that not all bytes in the input buffer have
			// been consumed
			// -- possibly because of an unterminating process or the task has
			// not been started

		} catch (InterruptedException e) {
			// getting here means that another thread has interrupted this
			// thread
			Thread.currentThread().interrupt();
		}
		return null;
	}

	/**
	 * Implementation of the parsing callback pattern.
	 * <p>
	 * In this implementation, this method splits the given error string in
	 * lines, by the characters \n \r and \f and calls {@link #parseErrorLine(String)}
	 * upon each line found until consuming all tokens.
	 * 
	 * @param errors the errors whole output.
	 */
	protected void parseErrors(String errors)
	{
		// Runs of delimiters yield no empty tokens, so "\r\n" ends one line and blank lines are
		// skipped.
		StringTokenizer tokenizer = new StringTokenizer(errors, "\n\r\f");
		while (tokenizer.hasMoreTokens()) {
			parseErrorLine(tokenizer.nextToken());
		}
	}

	/**
	 * Implementation of the parsing callback pattern.
	 * <p>
	 * In this implementation, this method splits the given output string in
	 * lines, by the characters \n \r and \f and calls {@link #parseOutputLine(String)}
	 * upon each line found until consuming all tokens.
	 * 
	 * @param output the output whole captured output.
	 */
	protected void parseOutput(String output)
	{
		// Same splitting as parseErrors: blank lines never reach the callback.
		StringTokenizer tokenizer = new StringTokenizer(output, "\n\r\f");
		while (tokenizer.hasMoreTokens()) {
			parseOutputLine(tokenizer.nextToken());
		}
	}

	/**
	 * Parser callback.
	 * <p>
	 * In this implementation, this method prints the line to standard output.
	 * @param line a line of compiler error output
	 * @see #parseErrors(String)
	 */
	protected void parseErrorLine(String line)
	{
		// dummy parsing -- printing only
		System.out.println("ERROR: " + line);
	}

	/**
	 * Parser callback.
	 * <p>
	 * In this implementation, this method prints the line to standard output.
	 * @param line a line of compiler output
	 * @see #parseOutput(String)
	 */
	protected void parseOutputLine(String line)
	{
		// dummy parsing -- printing only
		System.out.println("COMPILER OUTPUT: " + line);
	}

	/**
	 * Parser callback.
	 * 
	 * @param message the message to display or advice the user of the parsing
	 * failure
	 */
	@Override
	public void noOutput(String message)
	{
		// Goes to standard output, like the other default callbacks.
		System.out.println("ERROR: " + message);
	}
}
