// Part of the backend stand-in (see backend.Backend).
package backend.store;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Payouts: each professional's bank account, the amounts the professional collected for the company
 * and has not paid yet (payment events), the orders opened at the billing service to pay them, and
 * the transactions of paid orders. Fields under the names the app reads (brisazo.model.PaymentEvent,
 * Transaction). The billing service is a stand-in: an order is paid only when {@link #pay} is called.
 */
public class Payments {

    public static class Account {
        public String accountNumber = "";
        public String accountName = "";
        public String bank = "";
        public String branch = "";
        public String ifscCode = "";
        public String accountType = "";
        /** True until the details are saved once. */
        public boolean editable = true;
    }

    public static class Event {
        public final long paymentId;
        public final String service;
        public final String subService;
        public final String patientName;
        public final double amount;
        /** "yyyy-MM-dd HH:mm:ss". */
        public final String startDateTime;
        public final String endDateTime;

        Event(long paymentId, String service, String subService, String patientName, double amount,
              String startDateTime, String endDateTime) {
            this.paymentId = paymentId;
            this.service = service;
            this.subService = subService;
            this.patientName = patientName;
            this.amount = amount;
            this.startDateTime = startDateTime;
            this.endDateTime = endDateTime;
        }
    }

    public static class Transaction {
        public final long transId;
        /** "yyyy-MM-dd HH:mm:ss". */
        public final String transDateTime;
        public final double transAmount;
        public final List<Event> eventList;

        Transaction(long transId, String transDateTime, List<Event> eventList) {
            this.transId = transId;
            this.transDateTime = transDateTime;
            this.eventList = eventList;
            this.transAmount = total(eventList);
        }
    }

    public static class Order {
        public final long id;
        public final long professionalId;
        public final List<Event> events;
        public final double amount;
        public volatile boolean paid;

        Order(long id, long professionalId, List<Event> events) {
            this.id = id;
            this.professionalId = professionalId;
            this.events = events;
            this.amount = total(events);
        }
    }

    private final AtomicLong lastId = new AtomicLong();
    private final Map<Long, Account> accounts = new ConcurrentHashMap<>();
    private final Map<Long, List<Event>> pending = new ConcurrentHashMap<>();
    private final Map<Long, List<Transaction>> transactions = new ConcurrentHashMap<>();
    private final Map<Long, Order> orders = new ConcurrentHashMap<>();

    public Account account(long professionalId) {
        return accounts.computeIfAbsent(professionalId, id -> new Account());
    }

    /** An amount the professional collected for a service and holds for the company. */
    public Event collect(long professionalId, String patientName, String service, String subService, double amount,
                         String startDateTime, String endDateTime) {
        Event event = new Event(lastId.incrementAndGet(), service, subService, patientName, amount, startDateTime, endDateTime);
        pending(professionalId).add(event);
        return event;
    }

    /** The professional's unpaid events (a live list), oldest first. */
    public List<Event> pending(long professionalId) {
        return pending.computeIfAbsent(professionalId, id -> new CopyOnWriteArrayList<>());
    }

    /** A paid transaction of the events, at the given time ("yyyy-MM-dd HH:mm:ss"). */
    public Transaction addTransaction(long professionalId, String dateTime, List<Event> events) {
        Transaction transaction = new Transaction(lastId.incrementAndGet(), dateTime, events);
        transactions.computeIfAbsent(professionalId, id -> new CopyOnWriteArrayList<>()).add(0, transaction);
        return transaction;
    }

    /** The professional's transactions, latest first. */
    public List<Transaction> transactions(long professionalId) {
        return new ArrayList<>(transactions.computeIfAbsent(professionalId, id -> new CopyOnWriteArrayList<>()));
    }

    /** An unpaid order at the billing service for these pending events. */
    public Order open(long professionalId, List<Event> events) {
        Order order = new Order(lastId.incrementAndGet(), professionalId, events);
        orders.put(order.id, order);
        return order;
    }

    public Order order(long id) {
        return orders.get(id);
    }

    /**
     * The billing service reports the order paid: its events leave the pending list and become a
     * transaction. Only a test calls this; nothing in the stand-in pays an order by itself.
     */
    public Transaction pay(long orderId, String dateTime) {
        Order order = orders.get(orderId);
        order.paid = true;
        pending(order.professionalId).removeAll(order.events);
        return addTransaction(order.professionalId, dateTime, order.events);
    }

    public static double total(List<Event> events) {
        double total = 0;
        for (Event event : events) {
            total += event.amount;
        }
        return total;
    }
}
