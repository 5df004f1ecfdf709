package stub;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in servers: the plain seed question bank. Books are those of the app's
 * bookDic.db; each book has two chapters, each chapter two knowledge points, each knowledge
 * point six questions with four options and one right answer.
 */
public class Bank {

	public static class Book {
		public String id, subject, grade, edition, name;
		public int term;
		public List<Chapter> chapters = new ArrayList<Chapter>();
	}

	public static class Chapter {
		public String id, name;
		public Book book;
		public List<Knowledge> points = new ArrayList<Knowledge>();
	}

	public static class Knowledge {
		public String id, name;
		public Chapter chapter;
		public List<Question> questions = new ArrayList<Question>();
	}

	public static class Question {
		public String id, body, answer, analysis;
		/** The four options, for A to D. */
		public String[] options;
		public Knowledge knowledge;
	}

	public static final String[] SUBJECTS = { "", "语文", "数学", "英语", "物理", "化学", "生物", "政治", "历史", "地理" };

	public final Map<String, Book> books = new LinkedHashMap<String, Book>();
	public final Map<String, Chapter> chapters = new LinkedHashMap<String, Chapter>();
	public final Map<String, Knowledge> points = new LinkedHashMap<String, Knowledge>();
	public final Map<String, Question> questions = new LinkedHashMap<String, Question>();

	/** The books of the app's bookDic.db: id, grade, term, edition. */
	static final String BOOKS = "01x001 x1 0 人教版;01x002 x1 1 人教版;02x001 x1 0 人教版;02x002 x1 1 人教版;02x003 x1 0 北师大版;"
			+ "02x004 x1 1 北师大版;01x003 x5 0 人教版;01x004 x5 1 人教版;02x005 x5 0 人教版;02x006 x5 1 人教版;"
			+ "03x001 x5 0 人教版;03x002 x5 1 人教版;01c001 c1 0 人教版;01c002 c1 1 人教版;02c001 c1 0 人教版;"
			+ "02c002 c1 1 人教版;03c001 c1 0 人教版;03c002 c1 1 人教版;06c001 c1 0 人教版;06c002 c1 1 人教版;"
			+ "04c001 c2 0 人教版;04c002 c2 1 人教版;01g001 g1 0 人教版;01g002 g1 1 人教版;02g001 g1 0 人教版;"
			+ "02g002 g1 1 人教版;03g001 g1 0 人教版;03g002 g1 1 人教版;04g001 g1 0 人教版;04g002 g1 1 人教版;"
			+ "05g001 g1 0 人教版;05g002 g1 1 人教版;";

	public Bank() {
		for (String row : BOOKS.split(";")) {
			String[] f = row.split(" ");
			addBook(f[0], f[0].substring(0, 2), f[1], Integer.parseInt(f[2]), f[3]);
		}
	}

	/** A book with its chapters, knowledge points and questions; ids grow from the book id. */
	void addBook(String id, String subject, String grade, int term, String edition) {
		Book b = new Book();
		b.id = id;
		b.subject = subject;
		b.grade = grade;
		b.term = term;
		b.edition = edition;
		b.name = SUBJECTS[Integer.parseInt(subject)] + (term == 0 ? "上册" : "下册");
		books.put(id, b);
		for (int c = 1; c <= 2; c++) {
			Chapter ch = new Chapter();
			ch.id = id + c;
			ch.name = "第" + (c == 1 ? "一" : "二") + "章";
			ch.book = b;
			b.chapters.add(ch);
			chapters.put(ch.id, ch);
			for (int k = 1; k <= 2; k++) {
				Knowledge kp = new Knowledge();
				kp.id = ch.id + k;
				kp.name = ch.name + " 知识点" + k;
				kp.chapter = ch;
				ch.points.add(kp);
				points.put(kp.id, kp);
				for (int q = 1; q <= 6; q++) {
					addQuestion(kp, kp.id + q, c * 10 + k * 3 + q, q + 2);
				}
			}
		}
	}

	/** "a + b = ?", with the sum among four options at position (a+b) mod 4. */
	void addQuestion(Knowledge kp, String id, int a, int b) {
		Question q = new Question();
		q.id = id;
		q.knowledge = kp;
		q.body = "<p>" + a + " + " + b + " = ?</p>";
		int right = (a + b) % 4;
		q.options = new String[4];
		for (int i = 0; i < 4; i++) {
			q.options[i] = String.valueOf(a + b + i - right);
		}
		q.answer = String.valueOf((char) ('A' + right));
		q.analysis = "<p>" + a + " + " + b + " = " + (a + b) + "，选" + q.answer + "。</p>";
		kp.questions.add(q);
		questions.put(id, q);
	}

	/** Whether an answer (a letter A-D) is right. */
	public boolean isRight(String questionId, String answer) {
		Question q = questions.get(questionId);
		return q != null && q.answer.equalsIgnoreCase(answer == null ? "" : answer.trim());
	}
}
