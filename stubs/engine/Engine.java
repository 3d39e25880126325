/*
 * Stand-in for the native engine's side of the JNI calls: it keeps each call it receives, in
 * order, prints it as one line, and answers a query with what the run registered for it, else
 * 0, false or null. It holds no app logic of its own.
 */
package engine;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

public final class Engine {

	/** One call the engine received. */
	public static final class Call {
		public final String name;
		public final Object[] args;

		Call(String name, Object[] args) {
			this.name = name;
			this.args = args;
		}

		@Override
		public String toString() {
			return name + Arrays.deepToString(args);
		}
	}

	private static final List<Call> sCalls = new ArrayList<Call>();
	private static final Map<String, Function<Object[], Object>> sAnswers =
			new HashMap<String, Function<Object[], Object>>();

	private Engine() {
	}

	/** Registers the answer the engine gives to the query of that name. */
	public static synchronized void answer(String name, Function<Object[], Object> answer) {
		sAnswers.put(name, answer);
	}

	/** Forgets the calls received and the answers registered. */
	public static synchronized void reset() {
		sCalls.clear();
		sAnswers.clear();
	}

	public static synchronized List<Call> calls() {
		return new ArrayList<Call>(sCalls);
	}

	/** The calls received under that name, in order. */
	public static synchronized List<Call> calls(String name) {
		List<Call> found = new ArrayList<Call>();
		for (Call call : sCalls) {
			if (call.name.equals(name)) {
				found.add(call);
			}
		}
		return found;
	}

	static Object call(String name, Object... args) {
		Function<Object[], Object> answer;
		synchronized (Engine.class) {
			Call call = new Call(name, args);
			sCalls.add(call);
			System.out.println("engine: " + call);
			answer = sAnswers.get(name);
		}
		return answer == null ? null : answer.apply(args);
	}

	static int answerInt(Object answer) {
		return answer == null ? 0 : ((Number) answer).intValue();
	}

	static boolean answerBoolean(Object answer) {
		return answer != null && (Boolean) answer;
	}
}
