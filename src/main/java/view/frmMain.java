/*
 * Start window that asks for the device's IP and port. Clicking Connect opens a TcpClient. If the
 * connection fails, the hidden status label is shown. If it succeeds, the window creates a random
 * 16-byte AES session key, Base64-encodes it, and passes the connection and the key to a new
 * frmLogin. initComponents builds the GroupLayout, packs the window and centres it on the screen
 * before the constructor shows it.
 */
package view;

import tcpcom.TcpClient;

public class frmMain extends javax.swing.JFrame {

    private javax.swing.JButton jbtnConnect;
    private javax.swing.JLabel jlbIp;
    private javax.swing.JLabel jlbPort;
    /**
     * Failure message. Hidden by the constructor and shown only after a failed connect.
     */
    private javax.swing.JLabel jlbStatus;
    private javax.swing.JTextField jtfIp;
    private javax.swing.JTextField jtfPort;

    public frmMain() {
        initComponents();
        // Hidden only after pack has sized the window with this label in the layout, so the window
        // already has room for it when a failed connect shows it.
        jlbStatus.setVisible(false);
        setVisible(true);
    }

    private void initComponents() {

        jlbIp = new javax.swing.JLabel();
        jtfIp = new javax.swing.JTextField();
        jlbPort = new javax.swing.JLabel();
        jtfPort = new javax.swing.JTextField();
        jbtnConnect = new javax.swing.JButton();
        jlbStatus = new javax.swing.JLabel();

        // Closing this window ends the whole JVM, including any login windows opened from it.
        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        setTitle("Equipamento");

        jlbIp.setText("IP:");

        jlbPort.setText("Porta:");

        jbtnConnect.setText("Conectar");
        jbtnConnect.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jbtnConnectActionPerformed(evt);
            }
        });

        jlbStatus.setText("Não foi possível conectar ao equipamento");

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // Labels share one column and fields another. jtfIp has a preferred width of 220 and grows
        // with the window, and the 102-pixel button sits at the right edge.
        layout.setHorizontalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                .addGroup(layout.createSequentialGroup()
                                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                                .addComponent(jlbIp)
                                                .addComponent(jlbPort))
                                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                                .addComponent(jtfIp, javax.swing.GroupLayout.DEFAULT_SIZE, 220, Short.MAX_VALUE)
                                                .addComponent(jtfPort)))
                                .addComponent(jlbStatus)
                                .addComponent(jbtnConnect, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.PREFERRED_SIZE, 102, javax.swing.GroupLayout.PREFERRED_SIZE))
                        .addContainerGap())
        );
        // Rows are 19 pixels apart. The flexible gap, preferred at 13, takes up any extra height
        // above the status label.
        layout.setVerticalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                .addComponent(jlbIp)
                                .addComponent(jtfIp, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                        .addGap(19, 19, 19)
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                .addComponent(jlbPort)
                                .addComponent(jtfPort, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 13, Short.MAX_VALUE)
                        .addComponent(jlbStatus)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(jbtnConnect)
                        .addContainerGap())
        );

        // pack must come before centring, because getSize only holds the final size after it.
        pack();
        //centraliza a tela
        java.awt.Dimension screenSize = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
        java.awt.Dimension dialogSize = getSize();
        // Centres the window. For example, a 1920x1080 screen and a 300x200 window give a location
        // of (810, 440).
        setLocation((screenSize.width - dialogSize.width) / 2,
                (screenSize.height - dialogSize.height) / 2);

    }

    private void jbtnConnectActionPerformed(java.awt.event.ActionEvent evt) {
        // Integer.parseInt throws NumberFormatException for an empty or non-numeric port before
        // any connection is tried.
        TcpClient tcpClient = new TcpClient(jtfIp.getText(), Integer.parseInt(jtfPort.getText()));
        // On failure the unconnected TcpClient is simply dropped, and a new one is built on the
        // next click.
        if (!tcpClient.isConnected()) {
            jlbStatus.setVisible(true);
            return;
        }
        // Hides a message left over from an earlier failed attempt.
        jlbStatus.setVisible(false);
        //chave AES da sessão
        byte aes[] = new byte[16];
        new java.security.SecureRandom().nextBytes(aes);
        // Each successful click opens a new login window with its own key, while this window stays
        // open.
        new frmLogin(tcpClient, java.util.Base64.getEncoder().encodeToString(aes)).setVisible(true);
    }
}
